package com.solrivex.deershield.data.api;

import com.solrivex.deershield.data.model.BasicModel;
import com.solrivex.deershield.data.model.UpgradeModel;

import kotlin.coroutines.Continuation;

import retrofit2.http.GET;
import retrofit2.http.Query;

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
    @GET("sl-feedback")
    Object sendFeedback(@Query("email") String email, @Query("content") String content, 
                      Continuation<? super BasicModel> continuation);
    
    /**
     * 获取应用升级配置
     * 
     * @return 升级模型
     */
    @GET("sl-upgrade-config")
    Object fetchUpgradeConfig(Continuation<? super UpgradeModel> continuation);
}
