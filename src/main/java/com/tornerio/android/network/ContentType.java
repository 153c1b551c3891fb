package com.tornerio.android.network;

/**
 * Body formats that a LoaderRequest can report through getContentType.
 */
public enum ContentType {
    TEXT,           // text - 文本内容
    JSON,           // json - JSON数据格式
    XML,            // xml - XML数据格式
    FORM,           // form - 表单格式
}
