/*
 * Stand-in for the RichText library's image settings (com.zzhoujay.richtext, not served here):
 * the scale types a caller may name; the RichText stand-in fetches no images.
 */
package com.zzhoujay.richtext;

public class ImageHolder {
    public enum ScaleType {
        fit_start
    }
}
