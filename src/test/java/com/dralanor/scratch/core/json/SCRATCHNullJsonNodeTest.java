package com.dralanor.scratch.core.json;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** Reads chained through the null node see an absent property at every level. */
public class SCRATCHNullJsonNodeTest
{
    @Test
    public void nestedNodesAndArraysReadAsEmpty()
    {
        SCRATCHJsonNode node = SCRATCHNullJsonNode.SHARED_INSTANCE;

        assertEquals("", node.getNode("availabilities").getString("name"));
        assertEquals(0, node.getArray("channels").size());
    }
}
