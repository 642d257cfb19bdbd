/*
 * Checks TreeParser against expression trees: operator precedence and grouping, reading back the
 * rule text that node trees print, typed comparisons of context values, rejection of malformed
 * text, parenthesis checking and time-window rules. Contexts are small IContext stubs. _bits sets
 * three boolean attributes from the bits of a number, so a test can run through all eight
 * combinations.
 */
package com.braderex.common.treenodes.treeparser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.braderex.common.datatype.DataType;
import com.braderex.common.datatype.Operator;
import com.braderex.common.exception.ParseException;
import com.braderex.common.macroengine.ContextType;
import com.braderex.common.macroengine.IContext;
import com.braderex.common.treenodes.AndNode;
import com.braderex.common.treenodes.DoubleDateNode;
import com.braderex.common.treenodes.LogicalExpressionNode;
import com.braderex.common.treenodes.LogicalParenthesisNode;
import com.braderex.common.treenodes.NotNode;
import com.braderex.common.treenodes.OrNode;
import com.braderex.common.treenodes.SupportedTypesAndOperators;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

public class TreeParserTest
{
	/**
	 * A context holding the attributes a, b and c (booleans) under DEVICE, plus given values.
	 */
	private static IContext _context(final Map values)
	{
		return new IContext()
		{
			public Object getValue(ContextType contextType, String name)
			{
				// A key is the context type's macro name, a space and the attribute name, or the
				// bare name when the type is null, as with "Count".
				return values.get((contextType == null ? "" : contextType.getMacroName() + " ") + name);
			}
		};
	}

	private static IContext _bits(int bits)
	{
		Map values = new HashMap();
		// Bit 4 sets a, bit 2 sets b and bit 1 sets c, so 5 gives a true, b false and c true.
		values.put("DEVICE a", Boolean.valueOf((bits & 4) != 0));
		values.put("DEVICE b", Boolean.valueOf((bits & 2) != 0));
		values.put("DEVICE c", Boolean.valueOf((bits & 1) != 0));
		return _context(values);
	}

	private static LogicalExpressionNode _is(String name)
	{
		// Builds the leaf "attribute equals true" in the DEVICE context, used to assemble the
		// rule-text trees.
		return SupportedTypesAndOperators.getRelationalOperatorNode(Operator.EQ, name, ContextType.DEVICE,
			DataType.BOOLEAN, Boolean.TRUE);
	}

	private static boolean _eval(String text, IContext context) throws ParseException
	{
		return TreeParser.parse(text).getValue(context);
	}

	@Test
	public void precedenceAndGroupingEvaluateAsWritten() throws ParseException
	{
		String a = "${DEVICE a} = true", b = "${DEVICE b} = true", c = "${DEVICE c} = true";
		// Every assignment of a, b and c is tried, so each expected Java expression is checked
		// against its whole truth table.
		for (int bits = 0; bits < 8; bits++)
		{
			boolean va = (bits & 4) != 0, vb = (bits & 2) != 0, vc = (bits & 1) != 0;
			IContext ctx = _bits(bits);
			// AND binds tighter than OR, and the operator words may be written in either case.
			assertEquals(va || (vb && vc), _eval(a + " OR " + b + " AND " + c, ctx));
			assertEquals((va || vb) && vc, _eval("(" + a + " or " + b + ") and " + c, ctx));
			// NOT binds tighter than AND, so it applies only to a, and three NOTs in a row act as
			// one.
			assertEquals(!va && vb, _eval("NOT " + a + " AND " + b, ctx));
			assertEquals(!(va && vb), _eval("NOT (" + a + " AND " + b + ")", ctx));
			assertEquals(!va || vc, _eval("not not not " + a + " OR " + c, ctx));
			assertTrue(_eval("TRUE", ctx));
		}
	}

	@Test
	public void treesReadBackFromTheirRuleText() throws ParseException
	{
		// The shapes the trigger table builds: rows group from the left without precedence.
		LogicalExpressionNode[] trees = {
			new AndNode(new OrNode(_is("a"), _is("b")), _is("c")),
			new OrNode(_is("a"), new AndNode(_is("b"), new NotNode(_is("c")))),
			new OrNode(new NotNode(new AndNode(_is("a"), _is("b"))), new LogicalParenthesisNode(new OrNode(_is("c"), _is("a")))),
			new AndNode(new AndNode(_is("a"), _is("b")), new OrNode(_is("c"), _is("b"))),
		};
		for (int t = 0; t < trees.length; t++)
		{
			// The tree's text is printed, parsed and printed again. Equal text and equal values
			// over all eight contexts show that the parser groups the text as the tree was built.
			String text = trees[t].toRuleString();
			LogicalExpressionNode read = TreeParser.parse(text);
			assertEquals(text, read.toRuleString());
			for (int bits = 0; bits < 8; bits++)
				assertEquals(text + " with " + bits, trees[t].getValue(_bits(bits)), read.getValue(_bits(bits)));
		}
	}

	@Test
	public void relationsCompareByType() throws ParseException
	{
		Map values = new HashMap();
		values.put("EVENT Port", Integer.valueOf(12));
		values.put("DEVICE Label", "core \"1\" (a)");
		values.put("Count", "7");
		values.put("USER Email", null);
		IContext ctx = _context(values);

		// Integer values compare as numbers under all six relations used here.
		assertTrue(_eval("${EVENT Port} = 12", ctx));
		assertTrue(_eval("${EVENT Port} > 9 AND ${EVENT Port} <= 12 AND ${EVENT Port} != 13", ctx));
		assertFalse(_eval("${EVENT Port} < 12 OR ${EVENT Port} >= 100", ctx));
		// Count holds the string "7", and it passes "< 10" although "7" sorts after "10" as text,
		// so this comparison is numeric.
		assertTrue(_eval("${Count} > -1 AND ${Count} < 10", ctx));
		// A quoted literal may hold escaped quotes and parentheses, and it must match the label
		// exactly.
		assertTrue(_eval("${DEVICE Label} = \"core \\\"1\\\" (a)\"", ctx));
		assertTrue(_eval("${DEVICE Label} != \"core\"", ctx));
		// NULL matches a missing value, equality with a string is false for it, and an ordering
		// comparison with a null value yields false rather than an error.
		assertTrue(_eval("${USER Email} = NULL AND NOT ${USER Email} = \"x\"", ctx));
		assertFalse(_eval("${USER Email} < 3", ctx));

		// A node built in code prints the rule text the parser reads, and that text parses back to
		// the same result.
		LogicalExpressionNode node = SupportedTypesAndOperators.getRelationalOperatorNode(Operator.GE, "Port",
			ContextType.EVENT, DataType.INTEGER, Integer.valueOf(12));
		assertEquals("${EVENT Port} >= 12", node.toRuleString());
		assertTrue(TreeParser.parse(node.toRuleString()).getValue(ctx));
	}

	@Test
	public void badTextIsRejected()
	{
		// The bad forms include empty text, a missing operand, a trailing AND, unbalanced
		// parentheses, an unknown operator, an unclosed string or ${, ordering on a string, a name
		// without ${}, two relations with no joining word, a bare NOT, a WITHIN call the parser
		// refuses, and an 11-digit number.
		String[] bad = {
			"", "${a} =", "${a} = 1 AND", "(${a} = 1", "${a} = 1)", "${a} => 1", "${a} = \"x",
			"${a 1", "${a} < \"x\"", "a = 1", "${a} = 1 ${b} = 2", "NOT", "WITHIN(true,1,25,0,1,1,0)",
			"${a} = 99999999999",
		};
		for (int i = 0; i < bad.length; i++)
		{
			try
			{
				TreeParser.parse(bad[i]);
				fail("accepted: " + bad[i]);
			}
			catch (ParseException ex)
			{
				// expected
			}
		}
	}

	@Test
	public void parenthesesAreChecked() throws ParseException
	{
		// Parentheses are counted only outside quoted strings and ${...} names, and text with none
		// at all counts as balanced.
		assertTrue(TreeParser.checkParenthesis("((Label = \"a\")Port = 1)"));
		assertTrue(TreeParser.checkParenthesis("(Label = \")(\")"));
		assertTrue(TreeParser.checkParenthesis("${ (x } = 1"));
		assertTrue(TreeParser.checkParenthesis("no parentheses"));
		// A close before its open fails even when the counts match, as in ")a(".
		assertFalse(TreeParser.checkParenthesis("(a"));
		assertFalse(TreeParser.checkParenthesis(")a("));
		assertFalse(TreeParser.checkParenthesis("(a))(("));
		try
		{
			// An unclosed quote raises ParseException instead of returning false.
			TreeParser.checkParenthesis("(\"a)");
			fail("open quote accepted");
		}
		catch (ParseException ex)
		{
			// expected
		}
	}

	@Test
	public void timeWindowsIncludeStartAndExcludeEnd() throws ParseException
	{
		// Daily 22:00 to 06:00 runs over midnight; weekly Monday (2) 08:00 to Friday (6) 17:30.
		LogicalExpressionNode night = TreeParser.parse(new DoubleDateNode(true, 1, 22, 0, 1, 6, 0).toRuleString());
		LogicalExpressionNode week = TreeParser.parse(new DoubleDateNode(false, 2, 8, 0, 6, 17, 30).toRuleString());
		// The start minute is inside each window and the end minute is outside, running over
		// midnight for the daily window and across days for the weekly one.
		assertTrue(night.getValue(_at(Calendar.TUESDAY, 22, 0)));
		assertTrue(night.getValue(_at(Calendar.TUESDAY, 5, 59)));
		assertFalse(night.getValue(_at(Calendar.TUESDAY, 6, 0)));
		assertFalse(night.getValue(_at(Calendar.TUESDAY, 21, 59)));
		assertTrue(week.getValue(_at(Calendar.MONDAY, 8, 0)));
		assertTrue(week.getValue(_at(Calendar.WEDNESDAY, 3, 0)));
		assertTrue(week.getValue(_at(Calendar.FRIDAY, 17, 29)));
		assertFalse(week.getValue(_at(Calendar.FRIDAY, 17, 30)));
		assertFalse(week.getValue(_at(Calendar.SUNDAY, 12, 0)));
		assertFalse(week.getValue(_at(Calendar.MONDAY, 7, 59)));
	}

	private static IContext _at(int weekday, int hour, int minute)
	{
		// Only weekday, hour and minute are set, so seconds and milliseconds keep the current
		// time's values, which cannot move 17:29 past 17:30.
		final Calendar time = Calendar.getInstance();
		time.set(Calendar.DAY_OF_WEEK, weekday);
		time.set(Calendar.HOUR_OF_DAY, hour);
		time.set(Calendar.MINUTE, minute);
		return new IContext()
		{
			public Object getValue(ContextType contextType, String name)
			{
				// Only the SYSTEM Time attribute answers; every other lookup gives null.
				return (contextType == ContextType.SYSTEM && "Time".equals(name)) ? time.getTime() : null;
			}
		};
	}
}
