package app.json.model;

import com.google.gson.Gson;

import java.util.HashMap;

/**
 * 不限定结构的接口返回：按 JSON 对象读入，toString 还原为 JSON 文本。
 */
public class ApiResponse extends HashMap<String, Object> {

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
