package cn.cyremex.maven.zwwx.service;

import cn.cyremex.maven.zwwx.ZWWXClient;
import cn.cyremex.maven.zwwx.exception.ApiException;
import cn.cyremex.maven.zwwx.exception.InvalidRequestException;
import cn.cyremex.maven.zwwx.model.ZWWXResponse;
import cn.cyremex.maven.zwwx.model.dto.DepartmentDto;

import java.util.ArrayList;
import java.util.List;

/**
 * Service for handling department-related API operations.
 * Provides functionality to manage departments in WeChat Work.
 */
public class DepartmentService extends BaseService {
    
    /**
     * Create a new department service with the given client
     * 
     * @param client The client to use for requests
     */
    public DepartmentService(ZWWXClient client) {
        super(client);
    }
    
    /**
     * Start building a department create request
     * 
     * @return A department builder
     */
    public CreateDepartmentBuilder createDepartment() {
        // Each call returns a new builder tied to this service; validation runs only when execute
        // is called.
        return new CreateDepartmentBuilder(this);
    }
    
    /**
     * Start building a department update request
     * 
     * @return A department builder
     */
    public UpdateDepartmentBuilder updateDepartment() {
        return new UpdateDepartmentBuilder(this);
    }
    
    /**
     * Start building a department delete request
     * 
     * @return A department builder
     */
    public DeleteDepartmentBuilder deleteDepartment() {
        return new DeleteDepartmentBuilder(this);
    }
    
    /**
     * Start building a department list request
     * 
     * @return A department list builder
     */
    public GetDepartmentListBuilder getDepartmentList() {
        return new GetDepartmentListBuilder(this);
    }
    
    /**
     * Start building a batch update departments request
     * 
     * @return A batch update departments builder
     */
    public BatchUpdateDepartmentsBuilder batchUpdateDepartments() {
        return new BatchUpdateDepartmentsBuilder(this);
    }
    
    /**
     * Create a new department
     * 
     * @param departmentDto The department DTO with department details
     * @return Response containing department ID and error code
     * @throws ApiException If the API request fails
     */
    protected DepartmentDto createDepartment(DepartmentDto departmentDto) throws ApiException {
        // Validation happens before any request. Create needs a name and a parent id, while the id
        // itself may be left unset.
        logMethodCall("createDepartment", "Parameters:\n  departmentDto: " + departmentDto);
        
        if (!departmentDto.hasValidName()) {
            throw new IllegalArgumentException("Department name is required");
        }
        
        if (!departmentDto.hasValidParentId()) {
            throw new IllegalArgumentException("Parent department ID is required");
        }
        
        DepartmentDto response = post("department/create")
                .body(departmentDto)
                .execute(DepartmentDto.class);
        
        logMethodResult("createDepartment", "DepartmentDto", response);
        return response;
    }
    
    /**
     * Update an existing department
     * 
     * @param departmentDto The department DTO with department details to update
     * @return Response with error code
     * @throws ApiException If the API request fails
     */
    protected ZWWXResponse updateDepartment(DepartmentDto departmentDto) throws ApiException {
        logMethodCall("updateDepartment", "Parameters:\n  departmentDto: " + departmentDto);
        
        // Only the id is required; every other field goes to the server as set on the DTO.
        if (!departmentDto.hasValidId()) {
            throw new IllegalArgumentException("Department ID is required");
        }
        
        ZWWXResponse response = post("department/update")
                .body(departmentDto)
                .execute(ZWWXResponse.class);
        
        logMethodResult("updateDepartment", "ZWWXResponse", response);
        return response;
    }
    
    /**
     * Delete a department
     * 
     * @param id Department ID
     * @return Response with error code
     * @throws ApiException If the API request fails
     */
    protected ZWWXResponse deleteDepartment(int id) throws ApiException {
        logMethodCall("deleteDepartment", "Parameters:\n  id: " + id);
        
        // Rejects 0 and negative ids before any request. The id travels as a query parameter on a
        // GET to department/delete.
        if (id <= 0) {
            throw new IllegalArgumentException("Department ID must be a positive integer");
        }
        
        ZWWXResponse response = get("department/delete")
                .queryParam("id", id)
                .execute(ZWWXResponse.class);
        
        logMethodResult("deleteDepartment", "ZWWXResponse", response);
        return response;
    }
    
    /**
     * Get department list
     * 
     * @param id Department ID (optional)
     * @return Response containing list of departments
     * @throws ApiException If the API request fails
     */
    protected DepartmentDto getDepartmentList(Integer id) throws ApiException {
        logMethodCall("getDepartmentList", "Parameters:\n  id: " + id);
        
        RequestBuilder requestBuilder = get("department/list");
        
        // With a null id, no id parameter is sent.
        if (id != null) {
            requestBuilder.queryParam("id", id);
        }
        
        DepartmentDto response = requestBuilder.execute(DepartmentDto.class);
        
        // Get departments from response
        List<DepartmentDto> departments = response.getDepartments();
        // A missing department list is replaced with an empty one stored back on the response, so
        // callers can iterate without a null check.
        if (departments == null) {
            departments = new ArrayList<>();
            response.setDepartments(departments);
        }
        
        // Only the count is logged, for example 3 for three departments, not the entries
        // themselves.
        logMethodResult("getDepartmentList", "DepartmentDto", departments != null ? departments.size() : 0);
        return response;
    }
    
    /**
     * Batch update departments
     * 
     * @param departmentDto The department DTO with list of departments to update
     * @return Response with error code
     * @throws ApiException If the API request fails
     */
    protected ZWWXResponse batchUpdateDepartments(DepartmentDto departmentDto) throws ApiException {
        logMethodCall("batchUpdateDepartments", "Parameters:\n  departmentDto: " + departmentDto);
        
        // A null or empty list is rejected before any request.
        if (departmentDto.getDepartments() == null || departmentDto.getDepartments().isEmpty()) {
            throw new IllegalArgumentException("Department list is required");
        }
        
        // Validate all departments have valid IDs
        for (DepartmentDto dept : departmentDto.getDepartments()) {
            // One entry without a valid id aborts the whole batch, and nothing is sent.
            if (!dept.hasValidId()) {
                throw new IllegalArgumentException("Department ID is required for each department");
            }
        }
        
        ZWWXResponse response = post("department/batchupdate")
                .body(departmentDto)
                .execute(ZWWXResponse.class);
        
        logMethodResult("batchUpdateDepartments", "ZWWXResponse", response);
        return response;
    }
    
    /**
     * Base builder for department operations
     */
    public static abstract class DepartmentBuilder<T extends DepartmentBuilder<T>> {
        /**
         * Subclasses reach the protected service methods, which hold all validation; the builders
         * only collect values.
         */
        protected final DepartmentService service;
        
        protected DepartmentBuilder(DepartmentService service) {
            this.service = service;
        }
        
        public abstract Object execute() throws ApiException;
    }
    
    /**
     * Builder for creating departments
     */
    public static class CreateDepartmentBuilder extends DepartmentBuilder<CreateDepartmentBuilder> {
        private final DepartmentDto.Builder builder = DepartmentDto.builder();
        
        public CreateDepartmentBuilder(DepartmentService service) {
            super(service);
        }
        
        public CreateDepartmentBuilder name(String name) {
            builder.name(name);
            return this;
        }
        
        public CreateDepartmentBuilder nameEn(String nameEn) {
            builder.nameEn(nameEn);
            return this;
        }
        
        public CreateDepartmentBuilder id(Integer id) {
            builder.id(id);
            return this;
        }
        
        public CreateDepartmentBuilder parentId(Integer parentId) {
            builder.parentId(parentId);
            return this;
        }
        
        public CreateDepartmentBuilder order(Integer order) {
            builder.order(order);
            return this;
        }
        
        public CreateDepartmentBuilder departmentLeader(String departmentLeader) {
            builder.departmentLeader(departmentLeader);
            return this;
        }
        
        @Override
        public DepartmentDto execute() throws ApiException {
            // A missing name or parent id surfaces here as IllegalArgumentException, not when the
            // setters run.
            return service.createDepartment(builder.build());
        }
    }
    
    /**
     * Builder for updating departments
     */
    public static class UpdateDepartmentBuilder extends DepartmentBuilder<UpdateDepartmentBuilder> {
        private final DepartmentDto.Builder builder = DepartmentDto.builder();
        
        public UpdateDepartmentBuilder(DepartmentService service) {
            super(service);
        }
        
        public UpdateDepartmentBuilder id(Integer id) {
            builder.id(id);
            return this;
        }
        
        public UpdateDepartmentBuilder name(String name) {
            builder.name(name);
            return this;
        }
        
        public UpdateDepartmentBuilder nameEn(String nameEn) {
            builder.nameEn(nameEn);
            return this;
        }
        
        public UpdateDepartmentBuilder parentId(Integer parentId) {
            builder.parentId(parentId);
            return this;
        }
        
        public UpdateDepartmentBuilder order(Integer order) {
            builder.order(order);
            return this;
        }
        
        public UpdateDepartmentBuilder departmentLeader(String departmentLeader) {
            builder.departmentLeader(departmentLeader);
            return this;
        }
        
        @Override
        public ZWWXResponse execute() throws ApiException {
            // A missing id surfaces here as IllegalArgumentException from updateDepartment.
            return service.updateDepartment(builder.build());
        }
    }
    
    /**
     * Builder for deleting departments
     */
    public static class DeleteDepartmentBuilder extends DepartmentBuilder<DeleteDepartmentBuilder> {
        private Integer id;
        
        public DeleteDepartmentBuilder(DepartmentService service) {
            super(service);
        }
        
        public DeleteDepartmentBuilder id(Integer id) {
            this.id = id;
            return this;
        }
        
        @Override
        public ZWWXResponse execute() throws ApiException {
            // A null id throws InvalidRequestException here, while 0 or a negative id throws
            // IllegalArgumentException from deleteDepartment.
            if (id == null) {
                throw new InvalidRequestException("Department ID is required");
            }
            return service.deleteDepartment(id);
        }
    }
    
    /**
     * Builder for getting department lists
     */
    public static class GetDepartmentListBuilder extends DepartmentBuilder<GetDepartmentListBuilder> {
        private Integer parentId;
        
        public GetDepartmentListBuilder(DepartmentService service) {
            super(service);
        }
        
        public GetDepartmentListBuilder parentId(Integer parentId) {
            this.parentId = parentId;
            return this;
        }
        
        @Override
        public DepartmentDto execute() throws ApiException {
            // The value set through parentId is sent as the id query parameter; leaving it unset
            // sends none.
            return service.getDepartmentList(parentId);
        }
    }
    
    /**
     * Builder for batch updating departments
     */
    public static class BatchUpdateDepartmentsBuilder extends DepartmentBuilder<BatchUpdateDepartmentsBuilder> {
        private final DepartmentDto.Builder builder = DepartmentDto.builder();
        
        public BatchUpdateDepartmentsBuilder(DepartmentService service) {
            super(service);
        }
        
        public BatchUpdateDepartmentsBuilder addDepartment(DepartmentDto department) {
            // Entries are only collected here; their ids are checked when execute runs.
            builder.addDepartment(department);
            return this;
        }
        
        public BatchUpdateDepartmentsBuilder addDepartments(List<DepartmentDto> departments) {
            builder.addDepartments(departments);
            return this;
        }
        
        @Override
        public ZWWXResponse execute() throws ApiException {
            return service.batchUpdateDepartments(builder.build());
        }
    }
}
