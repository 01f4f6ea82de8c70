package com.ralrovio.android.model.utils;

import android.content.Intent;

/**
 * Recognises receipts shared into the app (images and PDF files).
 */
public class AttachmentUtils
{
    public static boolean isAttachPdf(String mimeType)
    {
        return "application/pdf".equals(mimeType);
    }

    public static boolean isAttachImage(String mimeType)
    {
        return mimeType != null && mimeType.startsWith("image/");
    }

    public static boolean hasSingleAttach(String action, String type)
    {
        return Intent.ACTION_SEND.equals(action) && isAttachType(type);
    }

    public static boolean hasMultiAttach(String action, String type)
    {
        return Intent.ACTION_SEND_MULTIPLE.equals(action) && isAttachType(type);
    }

    private static boolean isAttachType(String type)
    {
        return isAttachImage(type) || isAttachPdf(type) || "*/*".equals(type);
    }
}
