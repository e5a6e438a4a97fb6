/*
 * A checked exception for data errors that carries a message and, optionally, the underlying
 * cause.
 */
package app.error;

/**
 * 数据异常类
 */
public class DataException extends Exception {
    public DataException(String msg){
        super(msg);
    }
    public DataException(String msg, Throwable cause){
        super(msg, cause);
    }
}
