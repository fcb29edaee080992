package cn.cyremex.maven.model;

/**
 * 企业微信部门对象
 * 用于表示企业微信中的部门
 */
public class Department extends QYWXObject {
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
     * 在父部门中的次序值
     */
    private Integer order;

    /**
     * 获取部门ID
     * @return 部门ID
     */
    public Integer getId() {
        return id;
    }

    /**
     * 获取部门名称
     * @return 部门名称
     */
    public String getName() {
        return name;
    }

    /**
     * 获取父部门ID
     * @return 父部门ID
     */
    public Integer getParentid() {
        return parentid;
    }

    /**
     * 获取在父部门中的次序值
     * @return 次序值
     */
    public Integer getOrder() {
        return order;
    }

    /**
     * 设置部门ID
     * @param id 部门ID
     */
    public void setId(Integer id) {
        this.id = id;
    }

    /**
     * 设置部门名称
     * @param name 部门名称
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * 设置父部门ID
     * @param parentid 父部门ID
     */
    public void setParentid(Integer parentid) {
        this.parentid = parentid;
    }

    /**
     * 设置在父部门中的次序值
     * @param order 次序值
     */
    public void setOrder(Integer order) {
        this.order = order;
    }

    @Override
    public String toString() {
        return "Department(id=" + getId() + ", name=" + getName() + ", parentid=" + getParentid()
                + ", order=" + getOrder() + ")";
    }
}
