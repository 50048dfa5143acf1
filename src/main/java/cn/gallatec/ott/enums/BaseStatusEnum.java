/*
 * JPA maps these constants by ordinal by default, so reordering them changes stored meaning.
 */
package cn.gallatec.ott.enums;

/**
 * 描述 基础状态
 */
public enum BaseStatusEnum {
    NORMAL, ABNORMAL
}
