package com.baijiahulian.liveplayer.models;

/**
 * Reply of doc/upload: the document as the room shows it.
 */
public class LPUploadDocModel extends com.baijiahulian.livecore.models.LPUploadDocModel {
}
