/*
 * Group and Attr are minimal beans with a public getGroupId, and Attr extends Group, so both types
 * answer it. The test passes three groups, a mixed list and Attr's class name. It expects a map
 * keyed by group id that holds a list per group in input order, an empty list for a group with no
 * attributes, and no entry for a non-Attr item or an Attr whose group is not in the list.
 */
package com.ibm.bcg.shared;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * Attributes sorted into the groups shown as tabs.
 */
class AttributeListToMapUtilTest {

    public static class Group {
        private final Integer groupId;

        Group(int groupId) {
            // Stored as an Integer, so the map keys compare equal to Integer.valueOf in the
            // lookups below.
            this.groupId = Integer.valueOf(groupId);
        }

        public Integer getGroupId() {
            return groupId;
        }
    }

    public static class Attr extends Group {
        Attr(int groupId) {
            super(groupId);
        }
    }

    @Test
    void everyGroupGetsItsAttributesInOrderAndOthersAreLeftOut() throws Exception {
        Attr a1 = new Attr(1);
        Attr b1 = new Attr(1);
        Attr c3 = new Attr(3);
        // The String and the group-9 Attr must be left out: the first is not an Attr, the second
        // has no matching group.
        List attributes = Arrays.asList(new Object[] { a1, "not an attribute", c3, b1, new Attr(9) });
        HashMap map = AttributeListToMapUtil.getAttributeMap(Arrays.asList(new Object[] { new Group(1), new Group(2), new Group(3) }),
                attributes, Attr.class.getName());
        // Three keys, one per group passed in; group 9 gets none.
        assertEquals(3, map.size());
        // a1 comes before b1 because that is their input order, although c3 lies between them.
        assertEquals(Arrays.asList(new Object[] { a1, b1 }), map.get(Integer.valueOf(1)));
        // Group 2 still gets a key, mapped to an empty list rather than left absent.
        assertTrue(((List) map.get(Integer.valueOf(2))).isEmpty());
        assertEquals(Arrays.asList(new Object[] { c3 }), map.get(Integer.valueOf(3)));
    }
}
