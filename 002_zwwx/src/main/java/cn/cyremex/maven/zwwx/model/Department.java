/*
 * Mutable bean for one department, holding its id, name, parent department id and sort order. Each
 * field is a nullable Integer or String with a plain getter and setter, so a value never set reads
 * as null.
 */
package cn.cyremex.maven.zwwx.model;

/**
 * 部门信息对象
 * 用于表示部门的基本信息，DepartmentDto 与它互相转换
 */
public class Department extends ZWWXObject {

    /**
     * 部门ID
     */
    private Integer id;

    /**
     * 部门名称
     */
    private String name;

    /**
     * 父部门ID
     */
    private Integer parentid;

    /**
     * 部门排序
     */
    private Integer order;

    public Integer getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /**
     * The accessor names follow the field spelling parentid, giving getParentid and setParentid
     * rather than camel case.
     */
    public Integer getParentid() {
        return parentid;
    }

    public Integer getOrder() {
        return order;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setParentid(Integer parentid) {
        this.parentid = parentid;
    }

    public void setOrder(Integer order) {
        this.order = order;
    }
}
