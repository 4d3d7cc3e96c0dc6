/*
 * Reads the XML files of an unpacked EPUB with Android's pull parser. findRootFilePath takes the
 * rootfile path from a container file, parseManifestItems picks the ncx and cover-image items from
 * an OPF file, and parseNavPoints turns an NCX table of contents into NavPoint objects. Each
 * method opens its own stream, closes it in finally and lets parse and I/O errors propagate to the
 * caller. Attributes are read by position, not by name, so every result depends on the order of
 * attributes in the file.
 */
package com.pelverix.util;

import android.util.Xml;

import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;

public class EpubParser {

    /**
     * Returns the first attribute value of the first rootfile element and stops parsing as soon as
     * it has one. If no such element exists it returns null.
     */
    public static String findRootFilePath(String containerXmlFile) throws Exception{
        String rootFilePath=null;

        FileInputStream fis=null;

        try{
            fis=new FileInputStream(containerXmlFile);
            XmlPullParser pull= Xml.newPullParser();
            pull.setInput(fis,"UTF-8");

            int eventType = pull.getEventType();
            while (eventType!=XmlPullParser.END_DOCUMENT){
                // getName is null for events that are not tags, and equalsIgnoreCase(null) is
                // false, so only start tags named rootfile match.
                String tag=pull.getName();
                switch (eventType){
                    case XmlPullParser.START_TAG:
                        if("rootfile".equalsIgnoreCase(tag)){
                            rootFilePath=pull.getAttributeValue(0);
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        break;
                }
                if(rootFilePath!=null){
                    break;
                }
                eventType = pull.next();
            }

        }finally {
            if(fis!=null){
                fis.close();
            }
        }

        return rootFilePath;
    }

    /**
     * 查找包含的item
     */
    public static HashMap<String, String> parseManifestItems(String opfXmlFile) throws Exception{
        // Maps an item's first attribute to its second, keeping it only when the first equals
        // "ncx" or "cover-image", ignoring case. For <item id="ncx" href="toc.ncx"/> the map gets
        // ncx → toc.ncx. A later item with the same key replaces the earlier one, and an absent
        // item is simply missing from the map.
        HashMap<String, String> items = new HashMap<String, String>();
        FileInputStream fis=null;

        try{
            fis=new FileInputStream(opfXmlFile);
            XmlPullParser pull= Xml.newPullParser();
            pull.setInput(fis,"UTF-8");

            int eventType = pull.getEventType();
            while (eventType!=XmlPullParser.END_DOCUMENT){
                String tag=pull.getName();
                switch (eventType){
                    case XmlPullParser.START_TAG:
                        if("item".equalsIgnoreCase(tag)){
                            String name=pull.getAttributeValue(0);
                            String content=pull.getAttributeValue(1);
                            if("ncx".equalsIgnoreCase(name)){
                                items.put(name, content);
                            }else if("cover-image".equalsIgnoreCase(name)){
                                items.put(name, content);
                            }

                        }
                        break;
                    case XmlPullParser.END_TAG:
                        break;
                }
                eventType = pull.next();
            }

        }finally {
            if(fis!=null){
                fis.close();
            }
        }


        return items;
    }

    /**
     * One table-of-contents entry. id and playOrder come from the navPoint element's first two
     * attributes, text from its text element, and content from the content element's first
     * attribute.
     */
    public static class NavPoint{
        private int playOrder;
        private String id;
        private String content;
        private String text;

        public NavPoint() {
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public int getPlayOrder() {
            return playOrder;
        }

        public void setPlayOrder(int playOrder) {
            this.playOrder = playOrder;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }
    }

    /**
     * Entries are added in the order their end tags appear. navPoint is non-null only between a
     * navPoint start tag and its end tag, which is how text and content elements outside entries,
     * such as a docTitle, are skipped.
     */
    public static ArrayList<NavPoint> parseNavPoints(String tocNCXFile) throws Exception {
        ArrayList<NavPoint> navPoints = new ArrayList<>();

        FileInputStream fis = null;

        try {
            fis = new FileInputStream(tocNCXFile);

            XmlPullParser pull = Xml.newPullParser();
            pull.setInput(fis, "UTF-8");

            int eventType = pull.getEventType();
            NavPoint navPoint = null;
            while (eventType != XmlPullParser.END_DOCUMENT) {
                String tag = pull.getName();
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        if ("navPoint".equalsIgnoreCase(tag)) {
                            String id = pull.getAttributeValue(0);
                            // Throws NumberFormatException if the second attribute is not an
                            // integer, which ends the whole parse.
                            int playOrder = Integer.valueOf(pull.getAttributeValue(1));
                            navPoint = new NavPoint();
                            navPoint.setId(id);
                            navPoint.setPlayOrder(playOrder);
                        }else if("text".equalsIgnoreCase(tag)){
                            // 导航点之外的text(如docTitle)跳过
                            if(navPoint!=null){
                                // nextText reads the element's text and leaves the parser on its
                                // end tag.
                                navPoint.setText(pull.nextText());
                            }
                        }else if("content".equalsIgnoreCase(tag)){
                            if(navPoint!=null){
                                navPoint.setContent(pull.getAttributeValue(0));
                            }
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        if("navPoint".equalsIgnoreCase(tag)&&navPoint!=null){
                            navPoints.add(navPoint);
                            // Clearing navPoint after adding it stops later text or content
                            // elements from writing into an entry that is already in the list.
                            navPoint=null;
                        }
                        break;
                }
                eventType = pull.next();
            }

        } finally {
            if (fis != null) {
                fis.close();
            }
        }

        return navPoints;
    }

}
