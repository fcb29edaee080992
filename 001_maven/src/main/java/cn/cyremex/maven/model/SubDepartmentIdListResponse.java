/*
 * Response of the sub-department id list call, adding to the shared QYWXResponse fields a list of
 * DepartmentId entries, each giving a department id, its parent id and its order within the
 * parent. The JsonProperty annotations on the field and the setter bind both to the JSON key
 * department_id.
 */
package cn.cyremex.maven.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

/**
 * 子部门ID列表响应对象
 * 用于表示获取子部门ID列表API的响应
 */
public class SubDepartmentIdListResponse extends QYWXResponse {
    
    /**
     * 部门ID相关信息列表
     */
    @JsonProperty("department_id")
    private List<DepartmentId> department_id;
    
    /**
     * 获取部门ID相关信息列表
     *
     * @return 部门ID相关信息列表
     */
    public List<DepartmentId> getDepartment_id() {
        // Returns the list as stored, or null when the reply carried no department_id key.
        return department_id;
    }
    
    /**
     * 设置部门ID相关信息列表
     *
     * @param department_id 部门ID相关信息列表
     */
    @JsonProperty("department_id")
    public void setDepartment_id(List<DepartmentId> department_id) {
        this.department_id = department_id;
    }
    
    /**
     * 部门ID信息类
     */
    public static class DepartmentId {
        /**
         * 部门id
         */
        private Integer id;
        
        /**
         * 父部门id
         */
        private Integer parentid;
        
        /**
         * 在父部门中的次序值
         */
        private Integer order;
        
        /**
         * 获取部门id
         *
         * @return 部门id
         */
        public Integer getId() {
            // The id, parentid and order fields are boxed Integers that stay null when their key
            // is missing, so a caller that unboxes them must check for null first.
            return id;
        }
        
        /**
         * 获取父部门id
         *
         * @return 父部门id
         */
        public Integer getParentid() {
            return parentid;
        }
        
        /**
         * 获取在父部门中的次序值
         *
         * @return 在父部门中的次序值
         */
        public Integer getOrder() {
            return order;
        }
        
        /**
         * 设置部门id
         *
         * @param id 部门id
         */
        public void setId(Integer id) {
            this.id = id;
        }
        
        /**
         * 设置父部门id
         *
         * @param parentid 父部门id
         */
        public void setParentid(Integer parentid) {
            this.parentid = parentid;
        }
        
        /**
         * 设置在父部门中的次序值
         *
         * @param order 在父部门中的次序值
         */
        public void setOrder(Integer order) {
            this.order = order;
        }
    }
}
