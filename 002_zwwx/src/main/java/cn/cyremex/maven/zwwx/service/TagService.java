package cn.cyremex.maven.zwwx.service;

import cn.cyremex.maven.zwwx.ZWWXClient;
import cn.cyremex.maven.zwwx.exception.ApiException;
import cn.cyremex.maven.zwwx.model.dto.TagDto;

import java.util.ArrayList;
import java.util.List;

/**
 * Implementation of tag-related API operations.
 * Provides methods for managing tags.
 * 
 */
public class TagService extends BaseService {
    
    /**
     * Creates a new TagService instance.
     * 
     * @param client The API client instance
     */
    public TagService(ZWWXClient client) {
        super(client);
    }
    
    /**
     * Creates a new tag.
     * 
     * @param tagDto The tag to create
     * @return The created tag with ID
     * @throws ApiException If the API call fails
     * @throws IllegalArgumentException If tagDto is invalid
     */
    protected TagDto createTag(TagDto tagDto) throws ApiException {
        // Logging runs before validation, so rejected calls still log their parameters. A null
        // tagDto logs as "null" and then fails at hasValidName with a NullPointerException, not an
        // IllegalArgumentException.
        logMethodCall("createTag", "Parameters:\n  tagDto: " + tagDto);
        
        // A tag without a valid name, as judged by TagDto.hasValidName, is rejected here before
        // any request is sent, so the failure is an IllegalArgumentException rather than an
        // ApiException.
        if (!tagDto.hasValidName()) {
            throw new IllegalArgumentException("Valid tag name is required");
        }
        
        TagDto response = post("tag/create")
            .body(tagDto)
            .execute(TagDto.class);
        
        logMethodResult("createTag", "TagDto", response);
        return response;
    }
    
    /**
     * Updates an existing tag.
     * 
     * @param tagDto The tag to update
     * @throws ApiException If the API call fails
     * @throws IllegalArgumentException If tagDto is invalid
     */
    protected TagDto updateTag(TagDto tagDto) throws ApiException {
        logMethodCall("updateTag", "Parameters:\n  tagDto: " + tagDto);
        
        // The ID is checked before the name, so a DTO missing both reports the ID error.
        if (!tagDto.hasValidId()) {
            throw new IllegalArgumentException("Valid tag ID is required");
        }
        if (!tagDto.hasValidName()) {
            throw new IllegalArgumentException("Valid tag name is required");
        }
        
        TagDto response = post("tag/update")
            .body(tagDto)
            .execute(TagDto.class);
        
        logMethodResult("updateTag", "TagDto", response);
        return response;
    }
    
    /**
     * Deletes a tag.
     * 
     * @param tagId The ID of the tag to delete
     * @throws ApiException If the API call fails
     * @throws IllegalArgumentException If tagId is null or not positive
     */
    protected TagDto deleteTag(Integer tagId) throws ApiException {
        logMethodCall("deleteTag", "Parameters:\n  tagId: " + tagId);
        
        // Null, zero and negative IDs are refused before any request. For example, 0 and -3 fail
        // and 1 passes.
        if (tagId == null || tagId <= 0) {
            throw new IllegalArgumentException("tagId must be a positive integer");
        }
        
        // Delete is sent as a GET with the ID in the tagid query parameter, not as a request body.
        TagDto response = get("tag/delete")
            .queryParam("tagid", tagId)
            .execute(TagDto.class);
        
        logMethodResult("deleteTag", "TagDto", response);
        return response;
    }
    
    /**
     * Gets all members of a tag.
     * 
     * @param tagId The ID of the tag
     * @return The tag members
     * @throws ApiException If the API call fails
     * @throws IllegalArgumentException If tagId is null or not positive
     */
    protected TagDto getTagMembers(Integer tagId) throws ApiException {
        logMethodCall("getTagMembers", "Parameters:\n  tagId: " + tagId);
        
        if (tagId == null || tagId <= 0) {
            throw new IllegalArgumentException("tagId must be a positive integer");
        }
        
        // Same shape as deleteTag: a GET with tagid as the only query parameter.
        TagDto response = get("tag/get")
            .queryParam("tagid", tagId)
            .execute(TagDto.class);
        
        logMethodResult("getTagMembers", "TagDto", response);
        return response;
    }
    
    /**
     * Adds users to a tag.
     * 
     * @param tagDto The tag to add users to
     * @throws ApiException If the API call fails
     * @throws IllegalArgumentException If tagDto is invalid or has no users/parties
     */
    protected TagDto addTagUsers(TagDto tagDto) throws ApiException {
        logMethodCall("addTagUsers", "Parameters:\n  tagDto: " + tagDto);
        
        if (!tagDto.hasValidId()) {
            throw new IllegalArgumentException("Valid tag ID is required");
        }
        
        // Null and empty lists count the same, so a DTO with userList null and partyList [] has
        // neither.
        boolean hasUsers = tagDto.getUserList() != null && !tagDto.getUserList().isEmpty();
        boolean hasParties = tagDto.getPartyList() != null && !tagDto.getPartyList().isEmpty();
        
        // Either list alone is enough. For example, no users and partyList [3] passes, and only
        // the all-empty case is refused before the request.
        if (!hasUsers && !hasParties) {
            throw new IllegalArgumentException("At least one user or party must be specified");
        }
        
        TagDto response = post("tag/addtagusers")
            .body(tagDto)
            .execute(TagDto.class);
        
        logMethodResult("addTagUsers", "TagDto", response);
        return response;
    }
    
    /**
     * Removes users from a tag.
     * 
     * @param tagDto The tag to remove users from
     * @throws ApiException If the API call fails
     * @throws IllegalArgumentException If tagDto is invalid or has no users/parties
     */
    protected TagDto removeTagUsers(TagDto tagDto) throws ApiException {
        logMethodCall("removeTagUsers", "Parameters:\n  tagDto: " + tagDto);
        
        if (!tagDto.hasValidId()) {
            throw new IllegalArgumentException("Valid tag ID is required");
        }
        
        boolean hasUsers = tagDto.getUserList() != null && !tagDto.getUserList().isEmpty();
        boolean hasParties = tagDto.getPartyList() != null && !tagDto.getPartyList().isEmpty();
        
        if (!hasUsers && !hasParties) {
            throw new IllegalArgumentException("At least one user or party must be specified");
        }
        
        // The payload is the same as in addTagUsers; only the endpoint differs.
        TagDto response = post("tag/deltagusers")
            .body(tagDto)
            .execute(TagDto.class);
        
        logMethodResult("removeTagUsers", "TagDto", response);
        return response;
    }
    
    /**
     * Gets all tags.
     * 
     * @return The tag list response
     * @throws ApiException If the API call fails
     */
    protected TagDto getTagList() throws ApiException {
        logMethodCall("getTagList", "No parameters");
        
        TagDto response = get("tag/list")
            .execute(TagDto.class);
        
        logMethodResult("getTagList", "TagDto", response);
        return response;
    }
    
    /**
     * Base builder for tag operations.
     * 
     * @param <T> The type of builder
     */
    public static abstract class TagBuilder<T extends TagBuilder<T>> {
        /**
         * All builders share the one service that created them. They hold only request values, and
         * every call goes through this service's protected methods.
         */
        protected final TagService service;
        
        /**
         * This unchecked cast holds only while each subclass names itself as T, as every builder
         * here does (CreateTagBuilder extends TagBuilder<CreateTagBuilder>), so chained setters
         * keep the concrete builder type.
         */
        protected final T self() {
            return (T) this;
        }
        
        protected TagBuilder(TagService service) {
            this.service = service;
        }
        
        public abstract TagDto execute() throws ApiException;
    }
    
    /**
     * Builder for creating tags.
     * 
     * <p>Example usage:
     * <pre>
     * TagDto tag = tagService.createTag()
     *     .tagname("新标签名称")
     *     .tagid(12345)  // Optional
     *     .execute();
     * </pre>
     */
    public static class CreateTagBuilder extends TagBuilder<CreateTagBuilder> {
        /**
         * Setters only accumulate into this DTO builder; nothing is validated or sent until
         * execute.
         */
        private final TagDto.Builder builder = TagDto.builder();
        
        public CreateTagBuilder(TagService service) {
            super(service);
        }
        
        /**
         * Sets the tag name.
         * @param tagName The display name of the tag
         * @return This builder instance
         */
        public CreateTagBuilder tagname(String tagName) {
            builder.tagname(tagName);
            return self();
        }
        
        /**
         * Sets the tag ID.
         * @param tagId The tag ID
         * @return This builder instance
         */
        public CreateTagBuilder tagid(Integer tagId) {
            builder.tagid(tagId);
            return self();
        }
        
        @Override
        public TagDto execute() throws ApiException {
            // Validation happens in createTag. An unset or invalid name therefore surfaces as an
            // IllegalArgumentException from execute, after the call is logged.
            return service.createTag(builder.build());
        }
    }
    
    /**
     * Builder for updating tags.
     * 
     * <p>Example usage:
     * <pre>
     * tagService.updateTag()
     *     .tagid(12345)
     *     .tagname("更新后的标签名称")
     *     .execute();
     * </pre>
     */
    public static class UpdateTagBuilder extends TagBuilder<UpdateTagBuilder> {
        private final TagDto.Builder builder = TagDto.builder();
        
        public UpdateTagBuilder(TagService service) {
            super(service);
        }
        
        /**
         * Sets the tag ID.
         * @param tagId The ID of the tag to update
         * @return This builder instance
         */
        public UpdateTagBuilder tagid(Integer tagId) {
            builder.tagid(tagId);
            return self();
        }
        
        /**
         * Sets the new tag name.
         * @param tagName The new display name for the tag
         * @return This builder instance
         */
        public UpdateTagBuilder tagname(String tagName) {
            builder.tagname(tagName);
            return self();
        }
        
        @Override
        public TagDto execute() throws ApiException {
            // An unset tagid or name fails inside updateTag, with the ID reported first.
            return service.updateTag(builder.build());
        }
    }
    
    /**
     * Builder for deleting tags.
     * 
     * <p>Example usage:
     * <pre>
     * tagService.deleteTag()
     *     .tagid(12345)
     *     .execute();
     * </pre>
     */
    public static class DeleteTagBuilder extends TagBuilder<DeleteTagBuilder> {
        private Integer tagId;
        
        public DeleteTagBuilder(TagService service) {
            super(service);
        }
        
        /**
         * Sets the tag ID.
         * @param tagId The ID of the tag to delete
         * @return This builder instance
         */
        public DeleteTagBuilder tagid(Integer tagId) {
            // This returns this directly instead of self(); the two are the same because T is this
            // class.
            this.tagId = tagId;
            return this;
        }
        
        @Override
        public TagDto execute() throws ApiException {
            // This repeats the check in deleteTag. It throws first, so callers of the builder see
            // "Valid tag ID is required" rather than the service's message.
            if (tagId == null || tagId <= 0) {
                throw new IllegalArgumentException("Valid tag ID is required");
            }
            return service.deleteTag(tagId);
        }
    }
    
    /**
     * Builder for getting tag members.
     * 
     * <p>Example usage:
     * <pre>
     * TagDto tagMembers = tagService.getTagMembers()
     *     .tagid(12345)
     *     .execute();
     * </pre>
     */
    public static class GetTagMembersBuilder extends TagBuilder<GetTagMembersBuilder> {
        private Integer tagId;
        
        public GetTagMembersBuilder(TagService service) {
            super(service);
        }
        
        /**
         * Sets the tag ID.
         * @param tagId The ID of the tag to get members for
         * @return This builder instance
         */
        public GetTagMembersBuilder tagid(Integer tagId) {
            this.tagId = tagId;
            return this;
        }
        
        @Override
        public TagDto execute() throws ApiException {
            // This repeats the check in getTagMembers, with the builder's own message thrown
            // first.
            if (tagId == null || tagId <= 0) {
                throw new IllegalArgumentException("Valid tag ID is required");
            }
            return service.getTagMembers(tagId);
        }
    }
    
    /**
     * Builder for adding users to a tag.
     * 
     * <p>Example usage:
     * <pre>
     * tagService.addUsers()
     *     .tagid(12345)
     *     .addUsers("user1", "user2")  // Add multiple users
     *     .addUser("user3")           // Add a single user
     *     .addParty(3)               // Add a party
     *     .addParties(4, 5)          // Add multiple parties
     *     .execute();
     * </pre>
     */
    public static class AddTagUsersBuilder extends TagBuilder<AddTagUsersBuilder> {
        private final TagDto.Builder builder = TagDto.builder();
        
        public AddTagUsersBuilder(TagService service) {
            super(service);
        }
        
        /**
         * Sets the tag ID.
         * @param tagId The ID of the tag to add users to
         * @return This builder instance
         */
        public AddTagUsersBuilder tagid(Integer tagId) {
            builder.tagid(tagId);
            return self();
        }
        
        /**
         * Adds a single user to the tag.
         * @param userId The user ID to add
         * @return This builder instance
         */
        public AddTagUsersBuilder addUser(String userId) {
            builder.addUser(userId);
            return self();
        }
        
        /**
         * Adds multiple users to the tag.
         * @param userIds The user IDs to add
         * @return This builder instance
         */
        public AddTagUsersBuilder addUsers(String... userIds) {
            builder.addUsers(userIds);
            return self();
        }
        
        /**
         * Adds multiple users to the tag from a list.
         * @param userIds The list of user IDs to add
         * @return This builder instance
         */
        public AddTagUsersBuilder addUsers(List<String> userIds) {
            // A null list is ignored. Each element goes through addUser, so the list and varargs
            // paths add in the same way, and null elements are passed on as they are.
            if (userIds != null) {
                for (String userId : userIds) {
                    addUser(userId);
                }
            }
            return self();
        }
        
        /**
         * Adds a single department to the tag.
         * @param partyId The department ID to add
         * @return This builder instance
         */
        public AddTagUsersBuilder addParty(Integer partyId) {
            builder.addParty(partyId);
            return self();
        }
        
        /**
         * Adds multiple departments to the tag.
         * @param partyIds The department IDs to add
         * @return This builder instance
         */
        public AddTagUsersBuilder addParties(Integer... partyIds) {
            builder.addParties(partyIds);
            return self();
        }
        
        /**
         * Adds multiple departments to the tag from a list.
         * @param partyIds The list of department IDs to add
         * @return This builder instance
         */
        public AddTagUsersBuilder addParties(List<Integer> partyIds) {
            // A null list is ignored. Each element goes through addParty one at a time, in list
            // order.
            if (partyIds != null) {
                for (Integer partyId : partyIds) {
                    addParty(partyId);
                }
            }
            return self();
        }
        
        @Override
        public TagDto execute() throws ApiException {
            // A builder with a tag ID but no users or parties makes execute throw
            // IllegalArgumentException from addTagUsers.
            return service.addTagUsers(builder.build());
        }
    }
    
    /**
     * Builder for removing users from a tag.
     * 
     * <p>Example usage:
     * <pre>
     * tagService.removeUsers()
     *     .tagid(12345)
     *     .removeUsers("user1", "user2")  // Remove multiple users
     *     .removeUser("user3")           // Remove a single user
     *     .removeParty(3)               // Remove a party
     *     .removeParties(4, 5)          // Remove multiple parties
     *     .execute();
     * </pre>
     */
    public static class RemoveTagUsersBuilder extends TagBuilder<RemoveTagUsersBuilder> {
        private final TagDto.Builder builder = TagDto.builder();
        
        public RemoveTagUsersBuilder(TagService service) {
            super(service);
        }
        
        /**
         * Sets the tag ID.
         * @param tagId The ID of the tag to remove users from
         * @return This builder instance
         */
        public RemoveTagUsersBuilder tagid(Integer tagId) {
            builder.tagid(tagId);
            return self();
        }
        
        /**
         * Removes a single user from the tag.
         * @param userId The user ID to remove
         * @return This builder instance
         */
        public RemoveTagUsersBuilder removeUser(String userId) {
            // Removal reuses the DTO builder's addUser and addParty: the lists only say whom to
            // take off, and the tag/deltagusers endpoint in removeTagUsers is what makes the call
            // a removal.
            builder.addUser(userId);
            return self();
        }
        
        /**
         * Removes multiple users from the tag.
         * @param userIds The user IDs to remove
         * @return This builder instance
         */
        public RemoveTagUsersBuilder removeUsers(String... userIds) {
            builder.addUsers(userIds);
            return self();
        }
        
        /**
         * Removes multiple users from the tag from a list.
         * @param userIds The list of user IDs to remove
         * @return This builder instance
         */
        public RemoveTagUsersBuilder removeUsers(List<String> userIds) {
            // A null list is ignored. Each element goes through removeUser, which in turn adds it
            // to the DTO's user list.
            if (userIds != null) {
                for (String userId : userIds) {
                    removeUser(userId);
                }
            }
            return self();
        }
        
        /**
         * Removes a single department from the tag.
         * @param partyId The department ID to remove
         * @return This builder instance
         */
        public RemoveTagUsersBuilder removeParty(Integer partyId) {
            builder.addParty(partyId);
            return self();
        }
        
        /**
         * Removes multiple departments from the tag.
         * @param partyIds The department IDs to remove
         * @return This builder instance
         */
        public RemoveTagUsersBuilder removeParties(Integer... partyIds) {
            builder.addParties(partyIds);
            return self();
        }
        
        /**
         * Removes multiple departments from the tag from a list.
         * @param partyIds The list of department IDs to remove
         * @return This builder instance
         */
        public RemoveTagUsersBuilder removeParties(List<Integer> partyIds) {
            if (partyIds != null) {
                for (Integer partyId : partyIds) {
                    removeParty(partyId);
                }
            }
            return self();
        }
        
        @Override
        public TagDto execute() throws ApiException {
            // The same validation as adding applies: a valid tag ID and at least one user or
            // party.
            return service.removeTagUsers(builder.build());
        }
    }
    
    /**
     * Builder for listing all tags.
     * 
     * <p>Example usage:
     * <pre>
     * TagDto tagList = tagService.listTags().execute();
     * </pre>
     */
    public static class GetTagListBuilder extends TagBuilder<GetTagListBuilder> {
        public GetTagListBuilder(TagService service) {
            super(service);
        }
        
        @Override
        public TagDto execute() throws ApiException {
            // Nothing to configure; each execute issues a fresh tag/list request.
            return service.getTagList();
        }
    }
    
    /**
     * Creates a new builder for creating tags.
     * @return A new CreateTagBuilder
     */
    public CreateTagBuilder createTag() {
        // Each call returns a new builder, so separate chains never share values.
        return new CreateTagBuilder(this);
    }
    
    /**
     * Creates a new builder for updating tags.
     * @return A new UpdateTagBuilder
     */
    public UpdateTagBuilder updateTag() {
        return new UpdateTagBuilder(this);
    }
    
    /**
     * Creates a new builder for deleting tags.
     * @return A new DeleteTagBuilder
     */
    public DeleteTagBuilder deleteTag() {
        return new DeleteTagBuilder(this);
    }
    
    /**
     * Creates a new builder for getting tag members.
     * @return A new GetTagMembersBuilder
     */
    public GetTagMembersBuilder getTagMembers() {
        return new GetTagMembersBuilder(this);
    }
    
    /**
     * Creates a new builder for adding users to a tag.
     * @return A new AddTagUsersBuilder
     */
    public AddTagUsersBuilder addUsers() {
        return new AddTagUsersBuilder(this);
    }
    
    /**
     * Creates a new builder for removing users from a tag.
     * @return A new RemoveTagUsersBuilder
     */
    public RemoveTagUsersBuilder removeUsers() {
        return new RemoveTagUsersBuilder(this);
    }
    
    /**
     * Creates a new builder for listing all tags.
     * @return A new GetTagListBuilder
     */
    public GetTagListBuilder listTags() {
        return new GetTagListBuilder(this);
    }
    
    /**
     * Creates a TagUser instance for adding to a tag.
     * 
     * <p>Example usage:
     * <pre>
     * TagDto.TagUser user = TagService.createTagUser("user123", "张三");
     * tagDto.getUserList().add(user);
     * </pre>
     * 
     * @param userId The user's ID
     * @param name The user's name
     * @return A new TagUser instance
     */
    public static TagDto.TagUser createTagUser(String userId, String name) {
        return new TagDto.TagUser(userId, name);
    }
    
    /**
     * Extracts user IDs from a list of TagUser objects.
     * 
     * <p>Example usage:
     * <pre>
     * List&lt;String&gt; userIds = TagService.extractUserIds(tagDto.getUserList());
     * </pre>
     * 
     * @param tagUsers The list of TagUser objects
     * @return A list of user IDs
     */
    public static List<String> extractUserIds(List<TagDto.TagUser> tagUsers) {
        // Null input gives a new, modifiable, empty list instead of null, so callers can iterate
        // or add without a check.
        if (tagUsers == null) {
            return new ArrayList<>();
        }
        
        // Pre-sized to the input. Output keeps input order with one ID per TagUser, and duplicates
        // are kept. A null element throws a NullPointerException.
        List<String> userIds = new ArrayList<>(tagUsers.size());
        for (TagDto.TagUser tagUser : tagUsers) {
            userIds.add(tagUser.getUserid());
        }
        return userIds;
    }
}
