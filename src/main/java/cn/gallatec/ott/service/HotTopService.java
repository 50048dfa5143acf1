package cn.gallatec.ott.service;

import cn.gallatec.ott.enums.BaseStatusEnum;

/**
 * 描述 热门排行
 */
public interface HotTopService {

    /**
     * 功能描述 更新热播排行榜
     */
    void updateHotTop();

    /**
     * 功能描述 根据展示区域ID更新状态
     *
     * @param status 状态
     * @param id     展示区域ID
     * @return 更新数量
     */
    int updateByRowId(BaseStatusEnum status, Long id);
}
