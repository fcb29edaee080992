/*
 * Wraps the member endpoints of the remote API behind typed Java calls. Every public method
 * follows one pattern: it builds a request path or a small body, records the method name and
 * arguments through logMethodCall, and delegates to one of the inherited helpers (create, update,
 * delete or retrieve) with the type to decode into. It then logs the decoded result, or logs an
 * ApiException and rethrows it unchanged. Lookups put their arguments in the query string, while
 * writes and some lookups send an object or a map as the body. The class keeps no state of its own
 * beyond the client handed to BaseService.
 */
package cn.cyremex.maven.service;

import cn.cyremex.maven.QYWXClient;
import cn.cyremex.maven.exception.ApiException;
import cn.cyremex.maven.model.Member;
import cn.cyremex.maven.model.MemberCollection;
import cn.cyremex.maven.model.MemberIdListResponse;
import cn.cyremex.maven.model.QYWXResponse;

import java.util.HashMap;
import java.util.Map;

/**
 * 成员相关服务类
 * 提供与企业微信成员管理相关的功能
 */
public class MemberService extends BaseService {

    /**
     * The client is passed up to BaseService, whose request and logging helpers every method in
     * this class relies on.
     */
    public MemberService(QYWXClient client) {
        super(client);
    }

    /**
     * 创建成员
     * @param member 成员对象
     * @return 创建成员后的响应
     * @throws ApiException API异常
     */
    public QYWXResponse createMember(Member member) throws ApiException {
        // This map exists only for the log entry; the request body is the Member object itself.
        Map<String, Object> params = new HashMap<>();
        params.put("member", member);
        logMethodCall("createMember", params);
        try {
            // The Member is sent to "/user/create" and the reply is decoded as QYWXResponse. Only
            // ApiException is caught below, so any other runtime failure propagates without an
            // error log entry.
            QYWXResponse result = create("/user/create", member, QYWXResponse.class);
            logMethodResult("createMember", result);
            return result;
        } catch (ApiException e) {
            // The error is logged and then rethrown as the same instance, so callers still receive
            // the original ApiException.
            logMethodError("createMember", e);
            throw e;
        }
    }

    /**
     * 更新成员
     * @param member 成员对象
     * @return 更新成员后的响应
     * @throws ApiException API异常
     */
    public QYWXResponse updateMember(Member member) throws ApiException {
        Map<String, Object> params = new HashMap<>();
        params.put("member", member);
        logMethodCall("updateMember", params);
        try {
            // This is the same flow as createMember, but it goes through the update helper and the
            // "/user/update" path.
            QYWXResponse result = update("/user/update", member, QYWXResponse.class);
            logMethodResult("updateMember", result);
            return result;
        } catch (ApiException e) {
            logMethodError("updateMember", e);
            throw e;
        }
    }

    /**
     * 删除成员
     * @param userid 指定成员
     * @return 删除成员后的响应
     * @throws ApiException API异常
     */
    public QYWXResponse deleteMember(String userid) throws ApiException {
        // The userid is appended as it stands, so "zhangsan" gives "/user/delete?userid=zhangsan".
        // The request carries no body.
        String path = "/user/delete?userid=" + userid;
        Map<String, Object> params = new HashMap<>();
        params.put("userid", userid);
        logMethodCall("deleteMember", params);
        try {
            QYWXResponse result = delete(path, QYWXResponse.class);
            logMethodResult("deleteMember", result);
            return result;
        } catch (ApiException e) {
            logMethodError("deleteMember", e);
            throw e;
        }
    }

    /**
     * 批量删除成员
     * @param userids 成员UserID列表
     * @return 批量删除成员后的响应
     * @throws ApiException API异常
     */
    public QYWXResponse batchDeleteMember(String[] userids) throws ApiException {
        // Map.of builds an immutable body and throws NullPointerException if userids is null,
        // which happens before anything is logged. logParams repeats the same entry in a HashMap
        // for logMethodCall.
        Map<String, Object> params = Map.of("useridlist", userids);
        Map<String, Object> logParams = new HashMap<>();
        logParams.put("useridlist", userids);
        logMethodCall("batchDeleteMember", logParams);
        try {
            // The batch delete goes through create with the array wrapped under "useridlist", not
            // through the delete helper, so the ids travel in the body rather than the query.
            QYWXResponse result = create("/user/batchdelete", params, QYWXResponse.class);
            logMethodResult("batchDeleteMember", result);
            return result;
        } catch (ApiException e) {
            logMethodError("batchDeleteMember", e);
            throw e;
        }
    }

    /**
     * 读取成员
     * @param userid 成员UserID
     * @return 成员对象
     * @throws ApiException API异常
     */
    public Member getMember(String userid) throws ApiException {
        // For a lookup, the userid goes in the query string in the same way as in deleteMember.
        String path = "/user/get?userid=" + userid;
        Map<String, Object> params = new HashMap<>();
        params.put("userid", userid);
        logMethodCall("getMember", params);
        try {
            // The reply is decoded straight into a Member, not into a QYWXResponse.
            Member result = retrieve(path, Member.class);
            logMethodResult("getMember", result);
            return result;
        } catch (ApiException e) {
            logMethodError("getMember", e);
            throw e;
        }
    }

    /**
     * 获取部门成员
     * @param departmentId 部门ID
     * @return 部门成员列表
     * @throws ApiException API异常
     */
    public MemberCollection getDepartmentMemberList(int departmentId) throws ApiException {
        // The four department listing methods differ only in the endpoint (simplelist or list) and
        // the fetch_child flag. For example, departmentId 3 gives
        // "/user/simplelist?department_id=3&fetch_child=0".
        String path = "/user/simplelist?department_id=" + departmentId + "&fetch_child=0";
        Map<String, Object> params = new HashMap<>();
        // The logged values mirror the query string exactly, including the fixed fetch_child
        // value.
        params.put("department_id", departmentId);
        params.put("fetch_child", 0);
        logMethodCall("getDepartmentMemberList", params);
        try {
            MemberCollection result = retrieve(path, MemberCollection.class);
            logMethodResult("getDepartmentMemberList", result);
            return result;
        } catch (ApiException e) {
            logMethodError("getDepartmentMemberList", e);
            throw e;
        }
    }

    /**
     * 获取部门成员（包含子部门）
     * @param departmentId 部门ID
     * @return 部门成员列表
     * @throws ApiException API异常
     */
    public MemberCollection getDepartmentMemberListRecursive(int departmentId) throws ApiException {
        // This is identical to getDepartmentMemberList except that fetch_child is 1. For example,
        // departmentId 3 gives "/user/simplelist?department_id=3&fetch_child=1".
        String path = "/user/simplelist?department_id=" + departmentId + "&fetch_child=1";
        Map<String, Object> params = new HashMap<>();
        params.put("department_id", departmentId);
        params.put("fetch_child", 1);
        logMethodCall("getDepartmentMemberListRecursive", params);
        try {
            MemberCollection result = retrieve(path, MemberCollection.class);
            logMethodResult("getDepartmentMemberListRecursive", result);
            return result;
        } catch (ApiException e) {
            logMethodError("getDepartmentMemberListRecursive", e);
            throw e;
        }
    }

    /**
     * 获取部门成员详情
     * @param departmentId 部门ID
     * @return 部门成员列表
     * @throws ApiException API异常
     */
    public MemberCollection getDepartmentMemberDetailList(int departmentId) throws ApiException {
        // This uses "/user/list" instead of "/user/simplelist" but decodes into the same
        // MemberCollection type.
        String path = "/user/list?department_id=" + departmentId + "&fetch_child=0";
        Map<String, Object> params = new HashMap<>();
        params.put("department_id", departmentId);
        params.put("fetch_child", 0);
        logMethodCall("getDepartmentMemberDetailList", params);
        try {
            MemberCollection result = retrieve(path, MemberCollection.class);
            logMethodResult("getDepartmentMemberDetailList", result);
            return result;
        } catch (ApiException e) {
            logMethodError("getDepartmentMemberDetailList", e);
            throw e;
        }
    }

    /**
     * 获取部门成员详情（包含子部门）
     * @param departmentId 部门ID
     * @return 部门成员列表
     * @throws ApiException API异常
     */
    public MemberCollection getDepartmentMemberDetailListRecursive(int departmentId) throws ApiException {
        // This pairs "/user/list" with fetch_child=1, the detailed counterpart of
        // getDepartmentMemberListRecursive.
        String path = "/user/list?department_id=" + departmentId + "&fetch_child=1";
        Map<String, Object> params = new HashMap<>();
        params.put("department_id", departmentId);
        params.put("fetch_child", 1);
        logMethodCall("getDepartmentMemberDetailListRecursive", params);
        try {
            MemberCollection result = retrieve(path, MemberCollection.class);
            logMethodResult("getDepartmentMemberDetailListRecursive", result);
            return result;
        } catch (ApiException e) {
            logMethodError("getDepartmentMemberDetailListRecursive", e);
            throw e;
        }
    }

    /**
     * 获取部门成员ID列表
     * @param departmentId 部门ID
     * @return 部门内的成员UserID列表
     * @throws ApiException API异常
     */
    public MemberIdListResponse getMemberIdList(int departmentId) throws ApiException {
        // No fetch_child flag is sent here, and the reply is decoded as MemberIdListResponse
        // rather than MemberCollection.
        String path = "/user/list_ids?department_id=" + departmentId;
        Map<String, Object> params = new HashMap<>();
        params.put("department_id", departmentId);
        logMethodCall("getMemberIdList", params);
        try {
            MemberIdListResponse result = retrieve(path, MemberIdListResponse.class);
            logMethodResult("getMemberIdList", result);
            return result;
        } catch (ApiException e) {
            logMethodError("getMemberIdList", e);
            throw e;
        }
    }

    /**
     * 邀请成员
     * @param userid 成员UserID
     * @return 邀请结果
     * @throws ApiException API异常
     */
    public Map<String, Object> inviteMember(String userid) throws ApiException {
        // Map.of throws NullPointerException for a null userid before the call is logged.
        Map<String, Object> params = Map.of("userid", userid);
        Map<String, Object> logParams = new HashMap<>();
        logParams.put("userid", userid);
        logMethodCall("inviteMember", logParams);
        try {
            // Passing the raw Map.class makes this an unchecked assignment, so the result holds
            // whatever keys and value types the helper decodes.
            Map<String, Object> result = create("/user/invite", params, Map.class);
            logMethodResult("inviteMember", result);
            return result;
        } catch (ApiException e) {
            logMethodError("inviteMember", e);
            throw e;
        }
    }

    /**
     * 获取加入企业二维码
     * @param sizeType 二维码大小类型
     * @return 二维码信息
     * @throws ApiException API异常
     */
    public Map<String, Object> getJoinQrcode(int sizeType) throws ApiException {
        // sizeType is not range-checked and is sent as given; for example, 2 gives
        // "/corp/get_join_qrcode?size_type=2".
        String path = "/corp/get_join_qrcode?size_type=" + sizeType;
        Map<String, Object> params = new HashMap<>();
        params.put("size_type", sizeType);
        logMethodCall("getJoinQrcode", params);
        try {
            Map<String, Object> result = retrieve(path, Map.class);
            logMethodResult("getJoinQrcode", result);
            return result;
        } catch (ApiException e) {
            logMethodError("getJoinQrcode", e);
            throw e;
        }
    }

    /**
     * 获取成员活跃度统计
     * @param date 日期
     * @return 成员活跃度统计信息
     * @throws ApiException API异常
     */
    public Map<String, Object> getActiveStat(String date) throws ApiException {
        // The date string is not validated or reformatted; it reaches the query exactly as the
        // caller passes it.
        String path = "/user/get_active_stat?date=" + date;
        Map<String, Object> params = new HashMap<>();
        params.put("date", date);
        logMethodCall("getActiveStat", params);
        try {
            Map<String, Object> result = retrieve(path, Map.class);
            logMethodResult("getActiveStat", result);
            return result;
        } catch (ApiException e) {
            logMethodError("getActiveStat", e);
            throw e;
        }
    }

    /**
     * 通过手机号获取成员信息
     * @param mobile 手机号
     * @return 成员信息
     * @throws ApiException API异常
     */
    public Map<String, Object> getMemberByMobile(String mobile) throws ApiException {
        // Map.of rejects a null mobile with NullPointerException before logging happens.
        Map<String, Object> params = Map.of("mobile", mobile);
        Map<String, Object> logParams = new HashMap<>();
        logParams.put("mobile", mobile);
        logMethodCall("getMemberByMobile", logParams);
        try {
            // This lookup sends its argument as a body through create rather than as a query
            // string through retrieve.
            Map<String, Object> result = create("/user/getuserid", params, Map.class);
            logMethodResult("getMemberByMobile", result);
            return result;
        } catch (ApiException e) {
            logMethodError("getMemberByMobile", e);
            throw e;
        }
    }

    /**
     * 通过邮箱获取成员信息
     * @param email 邮箱
     * @return 成员信息
     * @throws ApiException API异常
     */
    public Map<String, Object> getMemberByEmail(String email) throws ApiException {
        // As with the mobile lookup, a null email fails in Map.of before anything is logged.
        Map<String, Object> params = Map.of("email", email);
        Map<String, Object> logParams = new HashMap<>();
        logParams.put("email", email);
        logMethodCall("getMemberByEmail", logParams);
        try {
            // The email is sent in the body to "/user/get_userid_by_email" through create, and the
            // reply is decoded as a plain map.
            Map<String, Object> result = create("/user/get_userid_by_email", params, Map.class);
            logMethodResult("getMemberByEmail", result);
            return result;
        } catch (ApiException e) {
            logMethodError("getMemberByEmail", e);
            throw e;
        }
    }
}
