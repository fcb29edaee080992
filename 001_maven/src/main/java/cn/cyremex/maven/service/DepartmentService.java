package cn.cyremex.maven.service;

import cn.cyremex.maven.QYWXClient;
import cn.cyremex.maven.exception.ApiException;
import cn.cyremex.maven.model.Department;
import cn.cyremex.maven.model.DepartmentCollection;
import cn.cyremex.maven.model.SubDepartmentIdListResponse;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.HashMap;
import java.util.Map;

/**
 * 服务类，用于处理企业微信部门相关操作。
 */
public class DepartmentService extends BaseService {

    public DepartmentService(QYWXClient client) {
        super(client);
    }

    /**
     * 创建部门。
     *
     * @param department 部门数据
     * @return 创建的部门
     * @throws ApiException 如果请求过程中发生错误
     */
    public Department createDepartment(Department department) throws ApiException {
    	Map<String, Object> params = new HashMap<>();
        params.put("department", department);
        
        // Log method call
        logMethodCall("createDepartment", params);
        
        try {
            Department result = create("/department/create", department, Department.class);
            
            // Log method result
            logMethodResult("createDepartment", result);
            
            return result;
        } catch (ApiException e) {
            // Log error
            logMethodError("createDepartment", e);
            throw e;
        }
    }

    /**
     * 更新部门。
     *
     * @param department 更新的部门数据
     * @throws ApiException 如果请求过程中发生错误
     */
    public void updateDepartment(Department department) throws ApiException {
    	Map<String, Object> params = new HashMap<>();
        params.put("department", department);
        
        // Log method call
        logMethodCall("updateDepartment", params);
        
        try {
            // Void.class is passed and the return value is discarded, so nothing from the response
            // reaches the caller.
            update("/department/update", department, Void.class);
            
            // Log method result
            logMethodResult("updateDepartment", null);
        } catch (ApiException e) {
            // Log error
            logMethodError("updateDepartment", e);
            throw e;
        }
    }

    /**
     * 删除部门。
     *
     * @param id 部门id
     * @throws ApiException 如果请求过程中发生错误
     */
    public void deleteDepartment(int id) throws ApiException {
        // The id goes into the query string because delete() sends a GET with no body.
        String path = "/department/delete?id=" + id;
        
        Map<String, Object> params = new HashMap<>();
        params.put("id", id);
        
        // Log method call
        logMethodCall("deleteDepartment", params);
        
        try {
            delete(path, Void.class);
            
            // Log method result
            logMethodResult("deleteDepartment", null);
        } catch (ApiException e) {
            // Log error
            logMethodError("deleteDepartment", e);
            throw e;
        }
    }

    /**
     * 获取部门列表。
     *
     * @return 部门列表
     * @throws ApiException 如果请求过程中发生错误
     */
    public DepartmentCollection getDepartmentList() throws ApiException {
        // Log method call
        Map<String, Object> params = new HashMap<>();
        logMethodCall("getDepartmentList", params);
        
        try {
            // With no id, the list is requested without a query string. The int overload below
            // adds ?id=.
            DepartmentCollection result = retrieve("/department/list", DepartmentCollection.class);
            
            // Log method result
            logMethodResult("getDepartmentList", result);
            
            return result;
        } catch (ApiException e) {
            // Log error
            logMethodError("getDepartmentList", e);
            throw e;
        }
    }

    /**
     * 获取指定部门的列表。
     *
     * @param id 部门ID
     * @return 部门列表
     * @throws ApiException 如果请求过程中发生错误
     */
    public DepartmentCollection getDepartmentList(int id) throws ApiException {
        String path = "/department/list?id=" + id;
        
        Map<String, Object> params = new HashMap<>();
        params.put("id", id);
        
        // Log method call
        logMethodCall("getDepartmentList", params);
        
        try {
            DepartmentCollection result = retrieve(path, DepartmentCollection.class);
            
            // Log method result
            logMethodResult("getDepartmentList", result);
            
            return result;
        } catch (ApiException e) {
            // Log error
            logMethodError("getDepartmentList", e);
            throw e;
        }
    }

    /**
     * 获取子部门ID列表。
     *
     * @param id 部门ID
     * @return 子部门ID列表
     * @throws ApiException 如果请求过程中发生错误
     */
    public SubDepartmentIdListResponse getSubDepartmentIdList(int id) throws ApiException {
        String path = "/department/simplelist?id=" + id;
        
        Map<String, Object> params = new HashMap<>();
        params.put("id", id);
        
        // Log method call
        logMethodCall("getSubDepartmentIdList", params);
        
        try {
            SubDepartmentIdListResponse result = retrieve(path, SubDepartmentIdListResponse.class);
            
            // Log method result
            logMethodResult("getSubDepartmentIdList", result);
            
            return result;
        } catch (ApiException e) {
            // Log error
            logMethodError("getSubDepartmentIdList", e);
            throw e;
        }
    }

    /**
     * 获取部门详细信息。
     *
     * @param id 部门ID
     * @return 部门详细信息
     * @throws ApiException 如果请求过程中发生错误
     */
    public Department getDepartmentDetail(int id) throws ApiException {
        String path = "/department/get?id=" + id;
        
        Map<String, Object> params = new HashMap<>();
        params.put("id", id);
        
        // Log method call
        logMethodCall("getDepartmentDetail", params);
        
        // The whole response map is logged, not just the extracted department. When the response
        // is null or has no "department" key, an empty Department is returned, never null.
        try {
            // 首先使用通用方法获取原始响应
            Map<String, Object> response = retrieve(path, Map.class);
            
            // Log method result
            logMethodResult("getDepartmentDetail", response);
            
            // 从响应中提取department对象
            if (response != null && response.containsKey("department")) {
                // 使用ObjectMapper将Map转换为Department对象
                ObjectMapper mapper = new ObjectMapper();
                // convertValue throws IllegalArgumentException if the value cannot be mapped, and
                // by default also on unknown properties. That exception is not an ApiException, so
                // it bypasses the catch below.
                return mapper.convertValue(response.get("department"), Department.class);
            }
            
            // 如果响应不包含department字段，返回一个空的Department对象
            return new Department();
        } catch (ApiException e) {
            // Log error
            logMethodError("getDepartmentDetail", e);
            throw e;
        }
    }
}
