/*
 * Retrofit service declaring one GET request, dict/findAll, resolved against the base URL.
 */
package com.talbetor.talbetor.http;

import com.talbetor.talbetor.entity.Test;

import retrofit2.Call;
import retrofit2.http.GET;

public interface RequestService {

    @GET("dict/findAll")
    Call<Test> dictFindAll();

}
