/*
 * Carries the departments of a list answer beside the inherited errcode and errmsg; a bean mapper
 * binds the department key through setDepartment.
 */
package cn.cyremex.maven.model;

import java.util.List;

/**
 * 企业微信部门集合对象
 * 用于表示获取部门列表的返回结果
 */
public class DepartmentCollection extends QYWXResponse {

    /**
     * 部门列表
     */
    private List<Department> department;

    /**
     * 获取部门列表
     * @return 部门列表
     */
    public List<Department> getDepartment() {
        return department;
    }

    /**
     * 设置部门列表
     * @param department 部门列表
     */
    public void setDepartment(List<Department> department) {
        this.department = department;
    }

    @Override
    public String toString() {
        // Replaces the inherited text, so errcode and errmsg are not printed.
        return "DepartmentCollection(department=" + getDepartment() + ")";
    }
}
