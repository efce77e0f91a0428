/*
 * Implements the date formatter factory interface and declares no members of its own.
 */
package com.dralanor.scratch.java.date.impl;

import com.dralanor.scratch.core.date.SCRATCHDateFormatterFactory;

public class SCRATCHDateFormatterFactoryImpl implements SCRATCHDateFormatterFactory
{
}
