/*
 * This is the only kind of target a RowItem can point at.
 */
package cn.gallatec.ott.enums;

/**
 * 描述 展示项目标类型
 */
public enum TargetTypeEnum {
    COURSE_WARE
}
