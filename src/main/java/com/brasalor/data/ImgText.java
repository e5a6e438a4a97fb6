/*
 * Pairs an int image value with a text; the public fields can be set directly, and the empty
 * constructor leaves img 0 and text null.
 */
package com.brasalor.data;

public class ImgText {
    public int img;

    public ImgText(){}
    public ImgText(int img, String text){
        this.img = img;
        this.text = text;
    }

    public String text;
}
