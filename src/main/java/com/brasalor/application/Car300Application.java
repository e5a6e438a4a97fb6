package com.brasalor.application;

/**
 * The application declared in the manifest; keeps the running instance for code without a Context.
 */
public class Car300Application extends BaseApplication {

    private static Car300Application instance;

    public static Car300Application getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        instance = this;
        super.onCreate();
    }

    public String getTel() {
        return getUserPhone();
    }
}
