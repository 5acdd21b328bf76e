package net.taldano.streetview;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/*
@description 输入流工具类
 */
public class StreamTools {

    /**
     * 把一个输入流转化成字符串，出错时返回null
     */
    public static String streamToString(InputStream is) {
        // Copies in 1024-byte chunks until read returns -1, writing only the filled part of each
        // chunk. Any exception is logged and yields null; the stream is closed either way.
        try (is) {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int temp = -1;
            while ((temp = is.read(buffer)) != -1) {
                baos.write(buffer, 0, temp);
            }
            baos.close();
            byte[] bytes = baos.toByteArray();
            return new String(bytes);//使用默认编码，可能出现乱码
        } catch (Exception e) {
            Log.e("edog", e.toString());
            return null;
        }

    }
}
