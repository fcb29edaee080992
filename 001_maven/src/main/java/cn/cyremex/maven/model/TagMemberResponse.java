package cn.cyremex.maven.model;

import java.util.List;

/**
 * 标签成员返回对象
 */
public class TagMemberResponse extends QYWXResponse {
    
    /**
     * 标签中包含的成员的userid列表
     */
    private List<String> userlist;
    
    /**
     * 标签中包含的部门id列表
     */
    private List<Integer> partylist;
    
    /**
     * 无效的成员userid列表
     */
    private List<String> invalidlist;
    
    /**
     * 无效的部门id列表
     */
    private List<Integer> invalidparty;

    /**
     * 获取标签中包含的成员的userid列表
     * @return 成员userid列表
     */
    public List<String> getUserlist() {
        // userlist holds String user ids and partylist holds Integer department ids. Both are
        // returned without copying.
        return userlist;
    }

    /**
     * 获取标签中包含的部门id列表
     * @return 部门id列表
     */
    public List<Integer> getPartylist() {
        return partylist;
    }

    /**
     * 获取无效的成员userid列表
     * @return 无效成员userid列表
     */
    public List<String> getInvalidlist() {
        // invalidlist and invalidparty are null when absent, not empty, so check them before
        // iterating.
        return invalidlist;
    }

    /**
     * 获取无效的部门id列表
     * @return 无效部门id列表
     */
    public List<Integer> getInvalidparty() {
        // Invalid department ids are Integers, matching partylist.
        return invalidparty;
    }

    /**
     * 设置标签中包含的成员的userid列表
     * @param userlist 成员userid列表
     */
    public void setUserlist(List<String> userlist) {
        this.userlist = userlist;
    }

    /**
     * 设置标签中包含的部门id列表
     * @param partylist 部门id列表
     */
    public void setPartylist(List<Integer> partylist) {
        this.partylist = partylist;
    }

    /**
     * 设置无效的成员userid列表
     * @param invalidlist 无效成员userid列表
     */
    public void setInvalidlist(List<String> invalidlist) {
        this.invalidlist = invalidlist;
    }

    /**
     * 设置无效的部门id列表
     * @param invalidparty 无效部门id列表
     */
    public void setInvalidparty(List<Integer> invalidparty) {
        this.invalidparty = invalidparty;
    }
}
