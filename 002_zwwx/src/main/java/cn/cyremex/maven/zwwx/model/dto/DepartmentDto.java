package cn.cyremex.maven.zwwx.model.dto;

import cn.cyremex.maven.zwwx.model.Department;
import cn.cyremex.maven.zwwx.model.ZWWXResponse;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

/**
 * 部门信息 DTO
 * 
 * <p>
 * 封装微信API部门信息的数据传输对象。
 * </p>
 * 
 * <p>
 * 主要功能：
 * </p>
 * <ul>
 * <li>封装部门基本信息（ID、名称、父部门等）</li>
 * <li>提供完整的 getter 和 setter 方法</li>
 * <li>支持 JSON 序列化和反序列化</li>
 * <li>继承 ZWWXResponse 基类，处理微信API通用响应</li>
 * <li>支持 Builder 模式创建对象</li>
 * <li>支持与 Department 实体互相转换</li>
 * </ul>
 * 
 * <p>
 * 使用示例：
 * </p>
 * 
 * <pre>
 * // 使用 Builder 模式创建
 * DepartmentDto department = DepartmentDto.builder()
 *     .id(1)
 *     .name("技术部")
 *     .parentId(0)
 *     .order(1)
 *     .build();
 * 
 * // 检查部门是否有效
 * boolean valid = department.hasValidId() &amp;&amp; department.hasValidName();
 * 
 * // 转换为 Department 实体
 * Department entity = department.toDepartment();
 * </pre>
 * 
 * @see ZWWXResponse
 */
@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
@JsonInclude(JsonInclude.Include.NON_NULL)
@ToString
public class DepartmentDto extends ZWWXResponse {

    /**
     * 部门ID
     */
    private Integer id;

    /**
     * 部门名称
     */
    private String name;

    /**
     * 部门英文名称
     */
    @JsonProperty("name_en")
    private String nameEn;

    /**
     * 父部门ID
     */
    private Integer parentid;

    /**
     * 部门排序
     */
    private Integer order;

    /**
     * 部门领导
     */
    @JsonProperty("department_leader")
    private String departmentLeader;

    /**
     * 子部门列表
     */
    private List<DepartmentDto> departments;

    /**
     * 检查部门ID是否有效
     * 
     * @return 如果部门ID大于0返回true，否则返回false
     */
    public boolean hasValidId() {
        // Zero counts as invalid here, unlike in hasValidParentId, which accepts 0.
        return id != null && id > 0;
    }

    /**
     * 检查部门名称是否有效
     * 
     * @return 如果部门名称非空返回true，否则返回false
     */
    public boolean hasValidName() {
        // Only null and a zero-length name are rejected, so a name made only of spaces passes.
        return name != null && !name.isEmpty();
    }

    /**
     * 检查父部门ID是否有效
     * 
     * @return 如果父部门ID不小于0返回true，否则返回false
     */
    public boolean hasValidParentId() {
        // Zero is accepted as a parent, while null or a negative value fails.
        return parentid != null && parentid >= 0;
    }

    /**
     * 转换为Department实体
     * 
     * @return Department实体
     */
    public Department toDepartment() {
        // Only id, name, parentid and order are copied. nameEn, departmentLeader and the child
        // departments are dropped, so converting to a Department and back loses them.
        Department department = new Department();
        department.setId(id);
        department.setName(name);
        department.setParentid(parentid);
        department.setOrder(order);
        return department;
    }

    /**
     * 从Department实体创建DepartmentDto
     * 
     * @param department Department实体
     * @return DepartmentDto对象
     */
    public static DepartmentDto fromDepartment(Department department) {
        // The department must not be null, because the first getter call on it throws
        // NullPointerException. Only id, name, parentid and order are carried over.
        DepartmentDto departmentDto = new DepartmentDto();
        departmentDto.setId(department.getId());
        departmentDto.setName(department.getName());
        departmentDto.setParentid(department.getParentid());
        departmentDto.setOrder(department.getOrder());
        return departmentDto;
    }

    /**
     * 创建 Builder 对象
     * 
     * @return Builder 对象
     */
    public static Builder builder() {
        return new Builder();
    }

    /**
     * 从Department列表创建DepartmentDto列表
     * 
     * @param departments Department列表
     * @return DepartmentDto列表
     */
    public static List<DepartmentDto> fromDepartments(
            List<Department> departments) {
        // A null input yields a new empty list, never null, so callers can iterate without a
        // check.
        if (departments == null) {
            return new ArrayList<>();
        }
        // Order is kept. A null element in the list throws NullPointerException inside
        // fromDepartment.
        return departments.stream()
                .map(DepartmentDto::fromDepartment)
                .collect(Collectors.toList());
    }

    /**
     * 将DepartmentDto列表转换为Department列表
     * 
     * @param departmentDtos DepartmentDto列表
     * @return Department列表
     */
    public static List<Department> toDepartments(
            List<DepartmentDto> departmentDtos) {
        if (departmentDtos == null) {
            return new ArrayList<>();
        }
        // Order is kept. A null element throws NullPointerException when toDepartment is invoked
        // on it.
        return departmentDtos.stream()
                .map(DepartmentDto::toDepartment)
                .collect(Collectors.toList());
    }

    /**
     * 部门信息构建器
     * 
     * <p>
     * 使用构建器模式创建 DepartmentDto 实例，支持链式调用和灵活的参数设置。
     * </p>
     */
    public static class Builder {
        private final DepartmentDto departmentDto;
        /**
         * Children gather here and are copied into the DTO only at build().
         */
        private final List<DepartmentDto> departments;

        public Builder() {
            this.departmentDto = new DepartmentDto();
            this.departments = new ArrayList<>();
        }

        /**
         * 设置部门ID
         * 
         * @param id 部门ID
         * @return 当前构建器实例
         */
        public Builder id(Integer id) {
            departmentDto.setId(id);
            return this;
        }

        /**
         * 设置部门名称
         * 
         * @param name 部门名称
         * @return 当前构建器实例
         */
        public Builder name(String name) {
            departmentDto.setName(name);
            return this;
        }

        /**
         * 设置部门英文名称
         * 
         * @param nameEn 部门英文名称
         * @return 当前构建器实例
         */
        public Builder nameEn(String nameEn) {
            departmentDto.setNameEn(nameEn);
            return this;
        }

        /**
         * 设置父部门ID
         * 
         * @param parentid 父部门ID
         * @return 当前构建器实例
         */
        public Builder parentId(Integer parentid) {
            departmentDto.setParentid(parentid);
            return this;
        }

        /**
         * 设置部门排序
         * 
         * @param order 部门排序
         * @return 当前构建器实例
         */
        public Builder order(Integer order) {
            departmentDto.setOrder(order);
            return this;
        }

        /**
         * 设置部门领导
         * 
         * @param departmentLeader 部门领导
         * @return 当前构建器实例
         */
        public Builder departmentLeader(String departmentLeader) {
            departmentDto.setDepartmentLeader(departmentLeader);
            return this;
        }

        /**
         * 添加子部门
         * 
         * @param department 子部门
         * @return 当前构建器实例
         */
        public Builder addDepartment(DepartmentDto department) {
            // Null children are ignored.
            if (department != null) {
                departments.add(department);
            }
            return this;
        }

        /**
         * 添加子部门列表
         * 
         * @param departmentList 子部门列表
         * @return 当前构建器实例
         */
        public Builder addDepartments(List<DepartmentDto> departmentList) {
            if (departmentList != null) {
                // Elements are added as they are, so null entries inside the list are kept, unlike
                // with addDepartment.
                departments.addAll(departmentList);
            }
            return this;
        }

        /**
         * 构建 DepartmentDto 实例，仅在添加过子部门时设置子部门列表
         * 
         * @return DepartmentDto 对象
         */
        public DepartmentDto build() {
            // With no children added, departments stays null and NON_NULL omits it from JSON. A
            // fresh copy is assigned, so later adds to the builder reach the built DTO's list only
            // if build() is called again. Other builder setters still change the returned
            // instance, because it is not copied.
            if (!departments.isEmpty()) {
                departmentDto.departments = new ArrayList<>(departments);
            }
            return departmentDto;
        }
    }

}
