/*
 * Manages address-book members in two layers. Each public entry method returns a new builder,
 * which collects fields; its execute checks the fields it owns and then calls the matching
 * protected core method on the same service. Core methods validate again, log the call, send the
 * request with a body or query parameters through the inherited post or get helpers, and return
 * the reply as a MemberDto. Builder checks raise InvalidRequestException and core checks raise
 * IllegalArgumentException, so the exception type a caller sees depends on which layer rejects the
 * input.
 */
package cn.cyremex.maven.zwwx.service;

import cn.cyremex.maven.zwwx.ZWWXClient;
import cn.cyremex.maven.zwwx.exception.ApiException;
import cn.cyremex.maven.zwwx.exception.InvalidRequestException;
import cn.cyremex.maven.zwwx.model.Member;
import cn.cyremex.maven.zwwx.model.dto.MemberDto;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 成员服务类
 * 提供通讯录管理相关的 API 方法
 */
public class MemberService extends BaseService {
    
    public MemberService(ZWWXClient client) {
        super(client);
    }
    
    // ==================== 构建者入口方法 ====================
    
    /**
     * 创建成员（构建者模式）
     * 
     * @return 创建成员构建者
     */
    public CreateMemberBuilder createMember() {
        // Each entry method makes a fresh builder bound to this service. The builder method shares
        // its name with the protected core method it ends in; the two differ only by parameters.
        return new CreateMemberBuilder(this);
    }
    
    /**
     * 更新成员（构建者模式）
     * 
     * @return 更新成员构建者
     */
    public UpdateMemberBuilder updateMember() {
        return new UpdateMemberBuilder(this);
    }
    
    /**
     * 获取成员详情（构建者模式）
     * 
     * @return 获取成员构建者
     */
    public GetMemberBuilder getMember() {
        // GetMemberBuilder and DeleteMemberBuilder hold only a user ID, which both core methods
        // send as the userid query parameter.
        return new GetMemberBuilder(this);
    }
    
    /**
     * 删除成员（构建者模式）
     * 
     * @return 删除成员构建者
     */
    public DeleteMemberBuilder deleteMember() {
        return new DeleteMemberBuilder(this);
    }
    
    /**
     * 批量删除成员（构建者模式）
     * 
     * @return 批量删除成员构建者
     */
    public BatchRemoveMemberBuilder batchRemoveMember() {
        // Starts with an empty ID list. IDs must be added through addUserId or addUserIds before
        // execute.
        return new BatchRemoveMemberBuilder(this);
    }
    
    /**
     * 获取部门成员（简单信息）（构建者模式）
     * 
     * @return 获取部门成员构建者
     */
    public GetDepartmentMembersBuilder getDepartmentMembers() {
        return new GetDepartmentMembersBuilder(this);
    }
    
    /**
     * 获取部门成员详情（构建者模式）
     * 
     * @return 获取部门成员详情构建者
     */
    public GetDepartmentMemberDetailBuilder getDepartmentMemberDetail() {
        return new GetDepartmentMemberDetailBuilder(this);
    }
    
    // ==================== 核心方法（protected） ====================
    
    /**
     * 创建成员（核心方法）
     * 
     * @param memberDto 成员信息DTO
     * @return 创建结果
     * @throws ApiException API 调用异常
     */
    protected MemberDto createMember(MemberDto memberDto) throws ApiException {
        // Checks run in the order user ID, name, mobile or email, then department, and the first
        // one that fails throws. What counts as valid is decided by MemberDto's hasValid
        // predicates.
        logMethodCall("createMember", "Parameters:\n  memberDto: " + memberDto);
        
        // 验证必需参数
        if (!memberDto.hasValidUserId()) {
            throw new IllegalArgumentException("User ID is required");
        }
        if (!memberDto.hasValidName()) {
            throw new IllegalArgumentException("Name is required");
        }
        if (!memberDto.hasValidContactInfo()) {
            throw new IllegalArgumentException("Mobile or email is required");
        }
        if (!memberDto.hasValidDepartment()) {
            throw new IllegalArgumentException("Department is required");
        }
        
        // 构建并执行请求
        MemberDto result = post("user/create")
            .body(memberDto)
            .execute(MemberDto.class);
        
        // The reply is parsed into MemberDto, the same type used for the request body.
        logMethodResult("createMember", "MemberDto", result);
        return result;
    }
    
    /**
     * 更新成员（核心方法）
     * 
     * @param memberDto 成员信息DTO
     * @return 更新结果
     * @throws ApiException API 调用异常
     */
    protected MemberDto updateMember(MemberDto memberDto) throws ApiException {
        logMethodCall("updateMember", "Parameters:\n  memberDto: " + memberDto);
        
        // 验证必需参数
        if (!memberDto.hasValidUserId()) {
            // Only the user ID is required for an update; no other field is checked here.
            throw new IllegalArgumentException("User ID is required");
        }
        
        // 构建并执行请求
        MemberDto result = post("user/update")
            .body(memberDto)
            .execute(MemberDto.class);
        
        logMethodResult("updateMember", "MemberDto", result);
        return result;
    }
    
    /**
     * 获取成员详情（核心方法）
     * 
     * @param userid 成员UserID
     * @return 成员详情
     * @throws ApiException API 调用异常
     */
    protected MemberDto getMember(String userid) throws ApiException {
        // Logging comes before validation here, as in every core method, so rejected calls still
        // leave a log entry.
        logMethodCall("getMember", "Parameters:\n  userid: " + userid);
        
        if (userid == null || userid.isEmpty()) {
            // Through GetMemberBuilder this check is never reached, because the builder first
            // rejects a null or empty ID with InvalidRequestException. It guards direct calls from
            // subclasses or this package.
            throw new IllegalArgumentException("User ID is required");
        }
        
        // 构建并执行请求（GET 方法，userid 作为查询参数）
        MemberDto result = get("user/get")
            .queryParam("userid", userid)
            .execute(MemberDto.class);
        
        logMethodResult("getMember", "MemberDto", result);
        return result;
    }
    
    /**
     * 删除成员（核心方法）
     * 
     * @param userid 成员UserID
     * @return 删除结果
     * @throws ApiException API 调用异常
     */
    protected MemberDto deleteMember(String userid) throws ApiException {
        logMethodCall("deleteMember", "Parameters:\n  userid: " + userid);
        
        if (userid == null || userid.isEmpty()) {
            // Deletion uses a GET to user/delete with the ID as a query parameter, not a body.
            throw new IllegalArgumentException("User ID is required");
        }
        
        // 构建并执行请求（GET 方法，userid 作为查询参数）
        MemberDto result = get("user/delete")
            .queryParam("userid", userid)
            .execute(MemberDto.class);
        
        logMethodResult("deleteMember", "MemberDto", result);
        return result;
    }
    
    /**
     * 批量删除成员（核心方法）
     * 
     * @param userids 成员UserID列表（最多200个）
     * @return 删除结果
     * @throws ApiException API 调用异常
     */
    protected MemberDto batchRemoveMember(List<String> userids) throws ApiException {
        // The list is logged in full before the checks, so a rejected call still appears in the
        // log with every ID.
        logMethodCall("batchRemoveMember", "Parameters:\n  userids: " + userids);
        
        if (userids == null || userids.isEmpty()) {
            throw new IllegalArgumentException("User IDs are required");
        }
        // The bound is inclusive: 200 IDs are sent and 201 throw. BatchRemoveMemberBuilder applies
        // the same two checks before calling here.
        if (userids.size() > 200) {
            throw new IllegalArgumentException("Maximum 200 user IDs are allowed");
        }
        
        // 构建请求 DTO
        BatchRemoveMemberRequest request = new BatchRemoveMemberRequest(userids);
        
        // 构建并执行请求
        MemberDto result = post("user/batchdelete")
            .body(request)
            .execute(MemberDto.class);
        
        logMethodResult("batchRemoveMember", "MemberDto", result);
        return result;
    }
    
    /**
     * 获取部门成员（简单信息）（核心方法）
     * 
     * @param departmentId 部门ID
     * @param fetchChild 是否递归获取子部门
     * @return 部门成员列表
     * @throws ApiException API 调用异常
     */
    protected MemberDto getDepartmentMembers(int departmentId, boolean fetchChild) throws ApiException {
        // fetchChild goes out as the query value 1 or 0. This method reads user/simplelist, while
        // getDepartmentMemberDetail reads user/list with the same parameters.
        logMethodCall("getDepartmentMembers", "Parameters:\n  departmentId: " + departmentId + "\n  fetchChild: " + fetchChild);
        
        // 构建并执行请求
        MemberDto result = get("user/simplelist")
            .queryParam("department_id", departmentId)
            .queryParam("fetch_child", fetchChild ? 1 : 0)
            .execute(MemberDto.class);
        
        // 确保 userlist 不为 null
        List<MemberDto> userlist = result.getUserlist();
        // A reply without userlist gets an empty list stored back into the result, so callers can
        // iterate without a null check.
        if (userlist == null) {
            userlist = new ArrayList<>();
            result.setUserlist(userlist);
        }
        
        // userlist is non-null by this point, so the ternary always yields its size. Only the
        // count is logged, not the members.
        logMethodResult("getDepartmentMembers", "MemberDto", userlist != null ? userlist.size() : 0);
        return result;
    }
    
    /**
     * 获取部门成员详情（核心方法）
     * 
     * @param departmentId 部门ID
     * @param fetchChild 是否递归获取子部门
     * @return 部门成员详情列表
     * @throws ApiException API 调用异常
     */
    protected MemberDto getDepartmentMemberDetail(int departmentId, boolean fetchChild) throws ApiException {
        logMethodCall("getDepartmentMemberDetail", "Parameters:\n  departmentId: " + departmentId + "\n  fetchChild: " + fetchChild);
        
        // 构建并执行请求
        MemberDto result = get("user/list")
            .queryParam("department_id", departmentId)
            .queryParam("fetch_child", fetchChild ? 1 : 0)
            .execute(MemberDto.class);
        
        // 确保 userlist 不为 null
        List<MemberDto> userlist = result.getUserlist();
        // Same normalisation as getDepartmentMembers: a missing list becomes an empty list set on
        // the result.
        if (userlist == null) {
            userlist = new ArrayList<>();
            result.setUserlist(userlist);
        }
        
        logMethodResult("getDepartmentMemberDetail", "MemberDto", userlist != null ? userlist.size() : 0);
        // Returns the whole reply object, not just the list; members are read through getUserlist.
        return result;
    }
    
    // ==================== 构建者类 ====================
    
    /**
     * 创建成员构建者
     */
    public static class CreateMemberBuilder extends MemberBuilder<CreateMemberBuilder> {
        /**
         * Every setter writes straight into this one DTO, which execute passes on as is. Nothing
         * resets it, so a second execute on the same builder resends all earlier fields.
         */
        private final MemberDto dto;
        
        /**
         * A new DTO per builder, so separate builders never share fields.
         */
        public CreateMemberBuilder(MemberService service) {
            super(service);
            this.dto = new MemberDto();
        }
        
        /**
         * Setters overwrite any earlier value and return this for chaining.
         */
        public CreateMemberBuilder userid(String userid) {
            dto.setUserid(userid);
            return this;
        }
        
        public CreateMemberBuilder name(String name) {
            dto.setName(name);
            return this;
        }
        
        /**
         * Create requires a mobile or an email, checked in createMember, so at least one of this
         * setter and email must be called.
         */
        public CreateMemberBuilder mobile(String mobile) {
            dto.setMobile(mobile);
            return this;
        }
        
        /**
         * Department is required for create; the list is passed to the DTO as given.
         */
        public CreateMemberBuilder department(List<Integer> department) {
            dto.setDepartment(department);
            return this;
        }
        
        public CreateMemberBuilder order(List<Integer> order) {
            dto.setOrder(order);
            return this;
        }
        
        public CreateMemberBuilder position(String position) {
            dto.setPosition(position);
            return this;
        }
        
        public CreateMemberBuilder gender(String gender) {
            dto.setGender(gender);
            return this;
        }
        
        public CreateMemberBuilder email(String email) {
            dto.setEmail(email);
            return this;
        }
        
        /**
         * isleader, enable and hideMobile take Integer rather than int, so the builder never
         * forces a 0 for fields the caller did not set.
         */
        public CreateMemberBuilder isleader(Integer isleader) {
            dto.setIsleader(isleader);
            return this;
        }
        
        public CreateMemberBuilder enable(Integer enable) {
            dto.setEnable(enable);
            return this;
        }
        
        public CreateMemberBuilder telephone(String telephone) {
            dto.setTelephone(telephone);
            return this;
        }
        
        public CreateMemberBuilder alias(String alias) {
            dto.setAlias(alias);
            return this;
        }
        
        public CreateMemberBuilder address(String address) {
            dto.setAddress(address);
            return this;
        }
        
        /**
         * extattr, initPwd and isNotify are offered only on create; UpdateMemberBuilder has no
         * setters for them.
         */
        public CreateMemberBuilder extattr(Map<String, Object> extattr) {
            dto.setExtattr(extattr);
            return this;
        }
        
        public CreateMemberBuilder hideMobile(Integer hideMobile) {
            dto.setHideMobile(hideMobile);
            return this;
        }
        
        public CreateMemberBuilder englishName(String englishName) {
            dto.setEnglishName(englishName);
            return this;
        }
        
        public CreateMemberBuilder mainDepartment(Integer mainDepartment) {
            dto.setMainDepartment(mainDepartment);
            return this;
        }
        
        public CreateMemberBuilder externalPosition(String externalPosition) {
            dto.setExternalPosition(externalPosition);
            return this;
        }
        
        public CreateMemberBuilder toInvite(Boolean toInvite) {
            dto.setToInvite(toInvite);
            return this;
        }
        
        public CreateMemberBuilder positions(List<String> positions) {
            dto.setPositions(positions);
            return this;
        }
        
        public CreateMemberBuilder isLeaderInDept(List<Integer> isLeaderInDept) {
            dto.setIsLeaderInDept(isLeaderInDept);
            return this;
        }
        
        public CreateMemberBuilder directLeader(List<String> directLeader) {
            dto.setDirectLeader(directLeader);
            return this;
        }
        
        public CreateMemberBuilder bizMail(String bizMail) {
            dto.setBizMail(bizMail);
            return this;
        }
        
        public CreateMemberBuilder bizMailAlias(List<String> bizMailAlias) {
            dto.setBizMailAlias(bizMailAlias);
            return this;
        }
        
        public CreateMemberBuilder countryCode(String countryCode) {
            dto.setCountryCode(countryCode);
            return this;
        }
        
        public CreateMemberBuilder avatarMediaid(String avatarMediaid) {
            dto.setAvatarMediaid(avatarMediaid);
            return this;
        }
        
        public CreateMemberBuilder qrCode(String qrCode) {
            dto.setQrCode(qrCode);
            return this;
        }
        
        public CreateMemberBuilder externalProfile(Member.ExternalProfile externalProfile) {
            dto.setExternalProfile(externalProfile);
            return this;
        }
        
        public CreateMemberBuilder initPwd(String initPwd) {
            dto.setInitPwd(initPwd);
            return this;
        }
        
        public CreateMemberBuilder isNotify(Integer isNotify) {
            dto.setIsNotify(isNotify);
            return this;
        }
        
        @Override
        public MemberDto execute() throws ApiException {
            // No checks here. All required-field validation for create happens in createMember, so
            // a missing field surfaces as IllegalArgumentException.
            return service.createMember(dto);
        }
    }
    
    /**
     * 更新成员构建者
     */
    public static class UpdateMemberBuilder extends MemberBuilder<UpdateMemberBuilder> {
        /**
         * Same single-DTO model as CreateMemberBuilder. Only userid is mandatory, and setters that
         * are not called leave their DTO fields untouched.
         */
        private final MemberDto dto;
        
        public UpdateMemberBuilder(MemberService service) {
            super(service);
            this.dto = new MemberDto();
        }
        
        public UpdateMemberBuilder userid(String userid) {
            dto.setUserid(userid);
            return this;
        }
        
        public UpdateMemberBuilder name(String name) {
            dto.setName(name);
            return this;
        }
        
        public UpdateMemberBuilder mobile(String mobile) {
            dto.setMobile(mobile);
            return this;
        }
        
        public UpdateMemberBuilder department(List<Integer> department) {
            dto.setDepartment(department);
            return this;
        }
        
        public UpdateMemberBuilder order(List<Integer> order) {
            dto.setOrder(order);
            return this;
        }
        
        public UpdateMemberBuilder position(String position) {
            dto.setPosition(position);
            return this;
        }
        
        public UpdateMemberBuilder gender(String gender) {
            dto.setGender(gender);
            return this;
        }
        
        public UpdateMemberBuilder email(String email) {
            dto.setEmail(email);
            return this;
        }
        
        public UpdateMemberBuilder isleader(Integer isleader) {
            dto.setIsleader(isleader);
            return this;
        }
        
        public UpdateMemberBuilder enable(Integer enable) {
            dto.setEnable(enable);
            return this;
        }
        
        public UpdateMemberBuilder telephone(String telephone) {
            dto.setTelephone(telephone);
            return this;
        }
        
        public UpdateMemberBuilder alias(String alias) {
            dto.setAlias(alias);
            return this;
        }
        
        public UpdateMemberBuilder address(String address) {
            dto.setAddress(address);
            return this;
        }
        
        public UpdateMemberBuilder hideMobile(Integer hideMobile) {
            dto.setHideMobile(hideMobile);
            return this;
        }
        
        public UpdateMemberBuilder englishName(String englishName) {
            dto.setEnglishName(englishName);
            return this;
        }
        
        public UpdateMemberBuilder mainDepartment(Integer mainDepartment) {
            dto.setMainDepartment(mainDepartment);
            return this;
        }
        
        public UpdateMemberBuilder externalPosition(String externalPosition) {
            dto.setExternalPosition(externalPosition);
            return this;
        }
        
        public UpdateMemberBuilder positions(List<String> positions) {
            dto.setPositions(positions);
            return this;
        }
        
        public UpdateMemberBuilder isLeaderInDept(List<Integer> isLeaderInDept) {
            dto.setIsLeaderInDept(isLeaderInDept);
            return this;
        }
        
        public UpdateMemberBuilder directLeader(List<String> directLeader) {
            dto.setDirectLeader(directLeader);
            return this;
        }
        
        public UpdateMemberBuilder bizMail(String bizMail) {
            dto.setBizMail(bizMail);
            return this;
        }
        
        public UpdateMemberBuilder bizMailAlias(List<String> bizMailAlias) {
            dto.setBizMailAlias(bizMailAlias);
            return this;
        }
        
        public UpdateMemberBuilder countryCode(String countryCode) {
            dto.setCountryCode(countryCode);
            return this;
        }
        
        public UpdateMemberBuilder avatarMediaid(String avatarMediaid) {
            dto.setAvatarMediaid(avatarMediaid);
            return this;
        }
        
        public UpdateMemberBuilder qrCode(String qrCode) {
            dto.setQrCode(qrCode);
            return this;
        }
        
        public UpdateMemberBuilder externalProfile(Member.ExternalProfile externalProfile) {
            dto.setExternalProfile(externalProfile);
            return this;
        }
        
        public UpdateMemberBuilder toInvite(Boolean toInvite) {
            dto.setToInvite(toInvite);
            return this;
        }
        
        @Override
        public MemberDto execute() throws ApiException {
            // The user ID is checked here first, so through this builder a missing ID raises
            // InvalidRequestException and updateMember's own check never fires.
            if (dto.getUserid() == null || dto.getUserid().isEmpty()) {
                throw new InvalidRequestException("User ID is required");
            }
            return service.updateMember(dto);
        }
    }
    
    /**
     * 获取成员详情构建者
     */
    public static class GetMemberBuilder extends MemberBuilder<GetMemberBuilder> {
        /**
         * A plain field rather than a DTO, since get and delete send only the ID as a query
         * parameter.
         */
        private String userid;
        
        public GetMemberBuilder(MemberService service) {
            super(service);
        }
        
        public GetMemberBuilder userid(String userid) {
            this.userid = userid;
            return this;
        }
        
        @Override
        public MemberDto execute() throws ApiException {
            // Rejected here with InvalidRequestException, before getMember's own identical check.
            if (userid == null || userid.isEmpty()) {
                throw new InvalidRequestException("User ID is required");
            }
            return service.getMember(userid);
        }
    }
    
    /**
     * 删除成员构建者
     */
    public static class DeleteMemberBuilder extends MemberBuilder<DeleteMemberBuilder> {
        private String userid;
        
        public DeleteMemberBuilder(MemberService service) {
            super(service);
        }
        
        public DeleteMemberBuilder userid(String userid) {
            this.userid = userid;
            return this;
        }
        
        @Override
        public MemberDto execute() throws ApiException {
            // Same guard as GetMemberBuilder, ahead of the identical check in deleteMember.
            if (userid == null || userid.isEmpty()) {
                throw new InvalidRequestException("User ID is required");
            }
            return service.deleteMember(userid);
        }
    }
    
    /**
     * 批量删除成员构建者
     */
    public static class BatchRemoveMemberBuilder extends MemberBuilder<BatchRemoveMemberBuilder> {
        /**
         * IDs from all addUserId and addUserIds calls are kept in insertion order; duplicates are
         * not removed.
         */
        private final List<String> userids;
        
        public BatchRemoveMemberBuilder(MemberService service) {
            super(service);
            this.userids = new ArrayList<>();
        }
        
        public BatchRemoveMemberBuilder addUserId(String userid) {
            // Null or empty IDs are skipped silently. If only such values are added, the list
            // stays empty and execute then fails.
            if (userid != null && !userid.isEmpty()) {
                userids.add(userid);
            }
            return this;
        }
        
        public BatchRemoveMemberBuilder addUserIds(List<String> userids) {
            // Unlike addUserId, elements are added without filtering, so null or empty entries
            // inside the list are kept. A null list is ignored.
            if (userids != null) {
                this.userids.addAll(userids);
            }
            return this;
        }
        
        @Override
        public MemberDto execute() throws ApiException {
            // Checks the combined count from all add calls. Zero IDs, or more than 200, fail here
            // before the same limits in batchRemoveMember.
            if (userids.isEmpty()) {
                throw new InvalidRequestException("At least one user ID is required");
            }
            if (userids.size() > 200) {
                throw new InvalidRequestException("Maximum 200 user IDs are allowed");
            }
            // The builder's own list is passed on and ends up as the useridlist field of the
            // request body.
            return service.batchRemoveMember(userids);
        }
    }
    
    /**
     * 获取部门成员构建者
     */
    public static class GetDepartmentMembersBuilder extends MemberBuilder<GetDepartmentMembersBuilder> {
        /**
         * Boxed, so an unset value stays null. Calling departmentId(0) counts as set, while never
         * calling departmentId fails in execute.
         */
        private Integer departmentId;
        private Boolean fetchChild;
        
        public GetDepartmentMembersBuilder(MemberService service) {
            super(service);
        }
        
        /**
         * Takes a primitive int, so once this is called the field can no longer be null. Any
         * value, including negatives, is accepted here.
         */
        public GetDepartmentMembersBuilder departmentId(int departmentId) {
            this.departmentId = departmentId;
            return this;
        }
        
        public GetDepartmentMembersBuilder fetchChild(boolean fetchChild) {
            this.fetchChild = fetchChild;
            return this;
        }
        
        @Override
        public MemberDto execute() throws ApiException {
            if (departmentId == null) {
                throw new InvalidRequestException("Department ID is required");
            }
            // An unset fetchChild defaults to false, which is sent as fetch_child=0.
            return service.getDepartmentMembers(departmentId, fetchChild != null ? fetchChild : false);
        }
    }
    
    /**
     * 获取部门成员详情构建者
     */
    public static class GetDepartmentMemberDetailBuilder extends MemberBuilder<GetDepartmentMemberDetailBuilder> {
        private Integer departmentId;
        private Boolean fetchChild;
        
        public GetDepartmentMemberDetailBuilder(MemberService service) {
            super(service);
        }
        
        public GetDepartmentMemberDetailBuilder departmentId(int departmentId) {
            this.departmentId = departmentId;
            return this;
        }
        
        public GetDepartmentMemberDetailBuilder fetchChild(boolean fetchChild) {
            this.fetchChild = fetchChild;
            return this;
        }
        
        @Override
        public MemberDto execute() throws ApiException {
            // Same required-department rule and false default as GetDepartmentMembersBuilder.
            if (departmentId == null) {
                throw new InvalidRequestException("Department ID is required");
            }
            return service.getDepartmentMemberDetail(departmentId, fetchChild != null ? fetchChild : false);
        }
    }
    
    /**
     * 批量删除成员请求 DTO
     */
    private static class BatchRemoveMemberRequest {
        /**
         * The annotation makes Jackson serialise this private field under the key useridlist,
         * giving a body of the form {"useridlist": [...]}.
         */
        @JsonProperty("useridlist")
        private final List<String> useridlist;
        
        /**
         * Keeps the list it is given by reference; on the builder path that is the builder's own
         * list.
         */
        public BatchRemoveMemberRequest(List<String> useridlist) {
            this.useridlist = useridlist;
        }
    }
    
    // ==================== 辅助类 ====================
    
    /**
     * 成员构建者基类
     */
    public static abstract class MemberBuilder<T extends MemberBuilder<T>> {
        /**
         * The service whose protected core methods the subclass's execute calls. T names the
         * concrete builder subclass.
         */
        protected final MemberService service;
        
        protected MemberBuilder(MemberService service) {
            this.service = service;
        }
        
        /**
         * 执行请求
         * 
         * @return 执行结果
         * @throws ApiException API 调用异常
         */
        public abstract MemberDto execute() throws ApiException;
    }
}
