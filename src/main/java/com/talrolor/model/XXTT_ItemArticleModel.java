package com.talrolor.model;

import java.io.Serializable;

/**
 * An article as listed beside another one.
 */
public class XXTT_ItemArticleModel implements Serializable {
}
