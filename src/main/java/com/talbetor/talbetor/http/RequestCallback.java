/*
 * Base Retrofit callback that turns each reply into one of two outcomes. A 200 reply is unpacked
 * by reading its err and msg properties through reflection. An err of 0 goes to onSuc, and an err
 * of 1 to 4 goes to onFailed with the body and message. Other HTTP codes and transport errors
 * reach onFailed with a null body and the HTTP or exception message. getGenericClass lets a
 * concrete subclass recover its own type argument.
 */
package com.talbetor.talbetor.http;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 网络请求返回类
 */

public abstract class RequestCallback<T> implements Callback<T> {
    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        // Only exactly 200 counts here; any other code, including other 2xx codes, takes the
        // failure branch.
        if (response.code() == 200) {
            int err = (Integer) JavaMethod.getValueFromBean(response.body(), "err");
            String mss = (String) JavaMethod.getValueFromBean(response.body(), "msg");
            // An err value outside 0 to 4 calls neither onSuc nor onFailed.
            switch (err) {
                case 0:
                    onSuc(response.body());
                    break;
                case 1:
                    onFailed(response.body(), mss);
                    break;
                case 2:
                    onFailed(response.body(), mss);
                    break;
                case 3:
                    onFailed(response.body(), mss);
                    break;
                case 4:
                    onFailed(response.body(), mss);
                    break;
            }
        } else {
            onFailed(null, response.message());
        }
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        onFailed(null, t.getMessage());
    }

    /**
     * 返回正确处理
     */
    protected abstract void onSuc(T res);

    /**
     * 错误处理
     *
     * @param res
     */
    public abstract void onFailed(T res, String msg);

    /**
     * 注意此方法要在子类调用才有效!
     * 获得泛型参数的实际类型. 如public DAO<Employee> {}
     * 可通过此方法获取到Employee类型的字面含义。
     *
     * @param index 泛型参数的序号, 第一个泛型参数序号为0
     *              (第一个参数与DAO之间以逗号隔开,详见：HashMap<Object,Object>)
     * @return 泛型参数的实际类型
     */
    @SuppressWarnings({"rawtypes", "hiding"})
    public Class getGenericClass(int index) {
        // 得到泛型父类
        Type genType = getClass().getGenericSuperclass();
        // 一般的类是不带泛型的, 基类Object的类型即是Object
        if (!(genType instanceof ParameterizedType)) {
            // Reached when the instance's direct superclass carries no type arguments, as with a
            // raw subclass.
            return Object.class;
        }
        // 得到泛型里的参数列表
        Type[] params = ((ParameterizedType) genType).getActualTypeArguments();
        // 参数越界不处理
        if (index >= params.length || index < 0) {
            // For a subclass of RequestCallback<Test> only index 0 is valid, so index 1 lands
            // here.
            throw new RuntimeException("Index outof bounds");
        }
        // A type argument that is itself generic, such as List<String>, is a ParameterizedType
        // rather than a Class, so Object is returned.
        if (!(params[index] instanceof Class)) {
            return Object.class;
        }
        // Example: for new RequestCallback<Test>(){} and index 0, this returns Test.class.
        return (Class) params[index];
    }


}
