/*
 * Pairs a partner name with the XPath expression used for that partner; both values are only read
 * here.
 */
package com.pelverix.model;

import java.io.Serializable;

/**
 * How to cut a chapter's text out of a partner's page (GetXpath).
 */
public class XPathModel implements Serializable {

    private static final long serialVersionUID = 1L;

    private String partner;
    private String xpath;

    public String getPartner() {
        return partner;
    }

    public String getXpath() {
        return xpath;
    }
}
