package com.solrivex.deershield.data.api;

import com.solrivex.deershield.data.model.BasicModel;
import com.solrivex.deershield.data.model.UpgradeModel;

import i.c0.d_2;

import o.a0.f_2;
import o.a0.t;

/**
 * API 服务接口
 * 定义所有与后端交互的 API 方法
 */
public interface ApiService {
    /**
     * 发送用户反馈
     * 
     * @param email 用户邮箱
     * @param content 反馈内容
     * @return 基础响应模型
     */
    @f_2("sl-feedback")
    Object sendFeedback(@t("email") String email, @t("content") String content, 
                      d_2<? super BasicModel> continuation);
    
    /**
     * 获取应用升级配置
     * 
     * @return 升级模型
     */
    @f_2("sl-upgrade-config")
    Object fetchUpgradeConfig(d_2<? super UpgradeModel> continuation);
}
