/*
 * Maps a Gateway root to a Holder and each Preprocess child to a new Point, which is added to the
 * Holder's points list with kind set from the text of its description child. The reader takes the
 * XML as a stream, is given the mapping, and after process() getObject returns the filled Holder.
 * The test expects two points in document order, with the surrounding spaces of " a " removed.
 */
package com.ibm.bcg.shared.xml;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * Mapping an element's child text into the objects of a collection (tagName).
 */
class XMLElementToObjectTest {

    /**
     * points has no setter, only the list created here, so entries can only be added to that list.
     */
    public static class Holder {
        private final List points = new ArrayList();

        public List getPoints() {
            // Returns the field itself, so entries added through it appear on the Holder.
            return points;
        }
    }

    public static class Point {
        private String kind;

        public String getKind() {
            return kind;
        }

        public void setKind(String kind) {
            this.kind = kind;
        }
    }

    @Test
    void eachEntryTakesTheTextOfItsTag() throws Exception {
        ElementFieldMap root = new ElementFieldMap();
        root.setElementName("Gateway");
        root.setClassname(Holder.class.getName());
        ElementFieldMap pre = new ElementFieldMap();
        pre.setElementName("Preprocess");
        pre.setFieldName("kind");
        pre.setTagName("description");
        pre.setCollectionFieldName("points");
        // Each Preprocess element becomes a new instance of this class.
        pre.setClassname(Point.class.getName());
        pre.setCollection(true);
        pre.setOptional(true);
        root.addElement(pre);
        // The first description is " a " with spaces; the expected "a" means the text is trimmed.
        String xml = "<Gateway><Preprocess><description> a </description></Preprocess>"
                + "<Preprocess><description>b</description></Preprocess></Gateway>";
        // The bytes are UTF-8, matching how the XML string was encoded.
        XMLElementToObject reader = new XMLElementToObject(new ByteArrayInputStream(xml.getBytes("UTF-8")));
        reader.setElementFieldMap(root);
        reader.process();
        // getObject gives the root instance, here a Holder, because of root's class name.
        List points = ((Holder) reader.getObject()).getPoints();
        assertEquals(2, points.size());
        assertEquals("a", ((Point) points.get(0)).getKind());
        assertEquals("b", ((Point) points.get(1)).getKind());
    }
}
