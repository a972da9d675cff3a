/*
 * Stand-in for baronzhang's FastJsonConverterFactory (not served by any reachable registry). It hands the
 * work on to fastjson's own Retrofit converter, com.alibaba.fastjson.support.retrofit.Retrofit2ConverterFactory
 * (fastjson 1.2.83, served): response bodies are parsed with fastjson into the declared type, request bodies
 * are written as JSON.
 */
package com.baronzhang.retrofit2.converter;

import com.alibaba.fastjson.support.retrofit.Retrofit2ConverterFactory;

public class FastJsonConverterFactory extends Retrofit2ConverterFactory {

    public static FastJsonConverterFactory create() {
        return new FastJsonConverterFactory();
    }
}
