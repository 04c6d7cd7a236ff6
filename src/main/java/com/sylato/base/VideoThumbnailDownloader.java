package com.sylato.base;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;

import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class VideoThumbnailDownloader extends BaseImageDownloader {

    public VideoThumbnailDownloader(Context context) {
        super(context);
    }

    // video:// 开头的地址返回视频缩略图(PNG)，其余交给父类处理
    @Override
    protected InputStream getStreamFromOtherSource(String uri, Object extra) throws IOException {
        String filePath = uri.toString();
        if (filePath.startsWith("video://")) {
            filePath = filePath.substring("video://".length());
            Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(filePath, MediaStore.Video.Thumbnails.MINI_KIND);
            if (bitmap != null) {
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                // PNG is lossless, so the quality value of 100 has no effect on the output.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);

                byte[] bitmapdata = bos.toByteArray();

                return new ByteArrayInputStream(bitmapdata);
            } else {
                // Returns null when no thumbnail could be made from the file.
                return null;
            }
        } else {
            return super.getStreamFromOtherSource(uri, extra);
        }
    }

}
