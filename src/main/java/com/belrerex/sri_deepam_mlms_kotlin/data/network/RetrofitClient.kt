/*
 * Builds one cached Retrofit ApiService and hands it out, rebuilding it only when the configured
 * base URL or the passed SessionManager instance changes. Each request goes through a logging
 * interceptor and then an interceptor that adds the auth and Accept headers and wipes the session
 * when a non-login call comes back 401. The three private fields are the cache key and its value,
 * so they are always set together.
 */
package com.belrerex.sri_deepam_mlms_kotlin.data.network

import com.belrerex.sri_deepam_mlms_kotlin.AppConfig
import com.belrerex.sri_deepam_mlms_kotlin.data.repository.SessionManager
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit

object RetrofitClient {

    private var apiService: ApiService? = null
    private var apiBaseUrl: String? = null
    private var apiSessionManager: SessionManager? = null

    fun getApiService(sessionManager: SessionManager): ApiService {
        val baseUrl = AppConfig.BASE_API_URL
        // Identity comparison is used because the interceptor closes over this exact
        // SessionManager, so a different instance needs a fresh client even if its stored data is
        // equal.
        if (apiService == null || apiBaseUrl != baseUrl || apiSessionManager !== sessionManager) {
            apiBaseUrl = baseUrl
            apiSessionManager = sessionManager
            
            // Interceptor appends the Bearer Authorization header
            val okHttpClient = OkHttpClient.Builder()
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .retryOnConnectionFailure(true)
                .addInterceptor(HttpLoggingInterceptor().apply { level = HttpLoggingInterceptor.Level.BASIC })
                .addInterceptor { chain ->
                    val originalRequest = chain.request()
                    val requestBuilder: Request.Builder = originalRequest.newBuilder()
                    
                    // The token is read on every request, not when the client is built, so a later
                    // login or logout takes effect without rebuilding the service.
                    val token = sessionManager.getToken()
                    if (!token.isNullOrEmpty()) {
                        requestBuilder.addHeader("Authorization", "Bearer $token")
                    }
                    
                    requestBuilder.addHeader("Accept", "application/json")
                    
                    val response = chain.proceed(requestBuilder.build())
                    
                    // Auto-logout if unauthorized (and not currently trying to log in)
                    if (response.code == 401 && !originalRequest.url.encodedPath.contains("auth/login")) {
                        sessionManager.clearSession()
                    }
                    
                    response
                }
                .build()

            val retrofit = Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(okHttpClient)
                .addConverterFactory(GsonConverterFactory.create())
                .build()

            apiService = retrofit.create(ApiService::class.java)
        }
        return apiService!!
    }

    fun getBaseHost(): String {
        return AppConfig.serverHost
    }

    /**
     * Resolves an image or resource path against the active backend URL host.
     */
    fun getMediaUrl(relativeOrAbsoluteUrl: String): String? {
        return AppConfig.getMediaUrl(relativeOrAbsoluteUrl)
    }
}
