/*
 * Maps a URI to a file name by returning it unchanged.
 */
package com.valravia.education.utils;

/**
 * 直接使用原始uri作为文件名
 *
 */
public class NullFilenameGenerator extends FilenameGenerator {
    @Override
    public String generator(String uri) {
        return uri;
    }
}
