/*
 * Turns rule text into a tree in two passes: _tokenize cuts the whole text into tokens closed by
 * an _END token, then a recursive descent builds nodes, _expression calling _and, _and calling
 * _unary, and _unary calling back into _expression inside parentheses. An instance holds only the
 * token list and a cursor, and parse makes a fresh one for each call. Errors are ParseExceptions
 * naming a character offset. checkParenthesis is a separate scan of the raw text.
 */
package com.braderex.common.treenodes.treeparser;

import com.braderex.common.datatype.DataType;
import com.braderex.common.datatype.Operator;
import com.braderex.common.exception.ParseException;
import com.braderex.common.macroengine.ContextType;
import com.braderex.common.treenodes.AndNode;
import com.braderex.common.treenodes.DoubleDateNode;
import com.braderex.common.treenodes.LogicalExpressionNode;
import com.braderex.common.treenodes.LogicalParenthesisNode;
import com.braderex.common.treenodes.NotNode;
import com.braderex.common.treenodes.OrNode;
import com.braderex.common.treenodes.SupportedTypesAndOperators;
import com.braderex.common.treenodes.TrueNode;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads expression text, as written by LogicalExpressionNode.toRuleString, into a tree.
 * <pre>
 * expression := and { OR and }
 * and        := unary { AND unary }
 * unary      := NOT unary | "(" expression ")" | TRUE | WITHIN(bool,int,int,int,int,int,int)
 *             | ${[CONTEXT ]field} (= | != | &lt; | &lt;= | &gt; | &gt;=) value
 * value      := "text" | integer | TRUE | FALSE | NULL
 * </pre>
 * Keywords ignore case. NOT binds tighter than AND, AND tighter than OR; equal operators group
 * from the left. A quoted text value compares as STRING, an integer as INTEGER, TRUE and FALSE as
 * BOOLEAN.
 */
public class TreeParser
{
	/**
	 * Token kinds; _END is appended once after the last real token, so the cursor always has a
	 * token to look at.
	 */
	private static final int _END = 0;
	private static final int _LPAREN = 1;
	private static final int _RPAREN = 2;
	private static final int _COMMA = 3;
	private static final int _FIELD = 4;
	private static final int _STRING = 5;
	private static final int _NUMBER = 6;
	private static final int _WORD = 7;
	private static final int _OPERATOR = 8;

	private List _tokens;
	/**
	 * Index of the next unread token; _next never moves it past _END, so _peek stays inside the
	 * list.
	 */
	private int _position = 0;

	private TreeParser(List tokens)
	{
		_tokens = tokens;
	}

	/**
	 * @return the tree of the expression text.
	 * @throws ParseException when the text is not an expression.
	 */
	public static LogicalExpressionNode parse(String text) throws ParseException
	{
		// The whole text is tokenized first, so a bad character anywhere fails even after a
		// complete expression.
		TreeParser parser = new TreeParser(_tokenize(text));
		LogicalExpressionNode node = parser._expression();
		// _expression stops at the first token it cannot use, so leftover input such as the ")" in
		// "TRUE )" is reported here.
		if (parser._peek().type != _END)
			throw new ParseException("Unexpected " + parser._peek().text + " at " + parser._peek().offset);
		return node;
	}

	/**
	 * Checks that every ")" closes an earlier "(" and every "(" is closed. Parentheses inside
	 * quoted text or inside ${...} do not count.
	 *
	 * @throws ParseException when a quote or ${ is not closed.
	 */
	public static boolean checkParenthesis(String text) throws ParseException
	{
		int depth = 0;
		for (int i = 0; i < text.length(); i++)
		{
			char c = text.charAt(i);
			// Skipping returns the index of the closing character, and the loop's i++ steps past
			// it.
			if (c == '"')
				i = _skipQuoted(text, i);
			else if (c == '$' && i + 1 < text.length() && text.charAt(i + 1) == '{')
				i = _skipField(text, i);
			else if (c == '(')
				depth++;
			else if (c == ')' && --depth < 0)
				return false;
		}
		// A ")" with nothing open has already returned false, as ")(" does at index 0; here a "("
		// left open, as in "((TRUE)", gives false.
		return depth == 0;
	}

	private LogicalExpressionNode _expression() throws ParseException
	{
		LogicalExpressionNode node = _and();
		// Each OR takes the tree built so far as its left operand, so "A OR B OR C" groups as (A
		// OR B) OR C.
		while (_isWord("OR"))
		{
			_position++;
			node = new OrNode(node, _and());
		}
		return node;
	}

	private LogicalExpressionNode _and() throws ParseException
	{
		// Taking unary operands makes AND bind tighter than OR: "A OR B AND C" becomes A OR (B AND
		// C).
		LogicalExpressionNode node = _unary();
		while (_isWord("AND"))
		{
			_position++;
			node = new AndNode(node, _unary());
		}
		return node;
	}

	private LogicalExpressionNode _unary() throws ParseException
	{
		Token token = _next();
		if (token.type == _LPAREN)
		{
			LogicalExpressionNode node = _expression();
			_expect(_RPAREN, ")");
			return new LogicalParenthesisNode(node);
		}
		// NOT takes a single unary, so "NOT A AND B" is (NOT A) AND B, and "NOT NOT A" nests.
		if (token.type == _WORD && token.text.equalsIgnoreCase("NOT"))
			return new NotNode(_unary());
		if (token.type == _WORD && token.text.equalsIgnoreCase("TRUE"))
			return new TrueNode();
		if (token.type == _WORD && token.text.equalsIgnoreCase("WITHIN"))
			return _within();
		if (token.type == _FIELD)
			return _relation(token);
		// At the end of the text this reads "Unexpected end of text" at the text's length; empty
		// text fails here at 0.
		throw new ParseException("Unexpected " + token.text + " at " + token.offset);
	}

	private LogicalExpressionNode _within() throws ParseException
	{
		_expect(_LPAREN, "(");
		Token daily = _next();
		if (daily.type != _WORD || !(daily.text.equalsIgnoreCase("TRUE") || daily.text.equalsIgnoreCase("FALSE")))
			throw new ParseException("Expected true or false at " + daily.offset);
		int[] values = new int[6];
		// Six integers, each after a comma: start day, hour and minute, then end day, hour and
		// minute.
		for (int i = 0; i < values.length; i++)
		{
			_expect(_COMMA, ",");
			Token number = _expect(_NUMBER, "a number");
			values[i] = _toInt(number);
		}
		_expect(_RPAREN, ")");
		try
		{
			return new DoubleDateNode(daily.text.equalsIgnoreCase("TRUE"),
				values[0], values[1], values[2], values[3], values[4], values[5]);
		}
		catch (IllegalArgumentException ex)
		{
			// Range errors from the node, such as an hour of 24, are reported at the flag's
			// offset, since the bad number's token is not kept.
			throw new ParseException(ex.getMessage() + " at " + daily.offset);
		}
	}

	private LogicalExpressionNode _relation(Token field) throws ParseException
	{
		String name = field.text;
		ContextType contextType = null;
		int space = name.indexOf(' ');
		// The field text is split at its first space and the prefix dropped only when it names a
		// context type, so "SYSTEM Time" gives SYSTEM and Time, while an unknown prefix stays in
		// the field name.
		if (space > 0)
		{
			contextType = ContextType.getContextTypeFromPrefix(name.substring(0, space));
			if (contextType != null)
				name = name.substring(space + 1);
		}

		Token symbol = _expect(_OPERATOR, "an operator");
		// Not null, since the tokenizer only makes operator tokens from known symbols.
		Operator operator = SupportedTypesAndOperators.getOperator(symbol.text);

		Token token = _next();
		DataType dataType;
		Object value;
		// The value's token decides the data type; NULL is typed STRING, so it allows only = and
		// !=.
		if (token.type == _STRING)
		{
			dataType = DataType.STRING;
			value = token.text;
		}
		else if (token.type == _NUMBER)
		{
			dataType = DataType.INTEGER;
			value = Integer.valueOf(_toInt(token));
		}
		else if (token.type == _WORD && (token.text.equalsIgnoreCase("TRUE") || token.text.equalsIgnoreCase("FALSE")))
		{
			dataType = DataType.BOOLEAN;
			value = Boolean.valueOf(token.text.equalsIgnoreCase("TRUE"));
		}
		else if (token.type == _WORD && token.text.equalsIgnoreCase("NULL"))
		{
			dataType = DataType.STRING;
			value = null;
		}
		else
		{
			throw new ParseException("Expected a value at " + token.offset);
		}
		try
		{
			// An ordering operator on a non-integer value, as in ${x} < "a", is refused here and
			// reported at the operator's offset.
			return SupportedTypesAndOperators.getRelationalOperatorNode(operator, name, contextType, dataType, value);
		}
		catch (IllegalArgumentException ex)
		{
			throw new ParseException(ex.getMessage() + " at " + symbol.offset);
		}
	}

	private boolean _isWord(String word)
	{
		Token token = _peek();
		return token.type == _WORD && token.text.equalsIgnoreCase(word);
	}

	private Token _peek()
	{
		return (Token) _tokens.get(_position);
	}

	private Token _next()
	{
		Token token = _peek();
		// Holding at _END lets reads past the end keep returning the end token instead of leaving
		// the list.
		if (token.type != _END)
			_position++;
		return token;
	}

	private Token _expect(int type, String what) throws ParseException
	{
		Token token = _next();
		if (token.type != type)
			throw new ParseException("Expected " + what + " at " + token.offset);
		return token;
	}

	private static int _toInt(Token token) throws ParseException
	{
		try
		{
			// The tokenizer accepts any run of digits, so a value beyond int's range, such as
			// 3000000000, fails only here.
			return Integer.parseInt(token.text);
		}
		catch (NumberFormatException ex)
		{
			throw new ParseException("Number too large at " + token.offset);
		}
	}

	private static List _tokenize(String text) throws ParseException
	{
		List tokens = new ArrayList();
		int i = 0;
		while (i < text.length())
		{
			char c = text.charAt(i);
			int start = i;
			if (Character.isWhitespace(c))
			{
				i++;
			}
			else if (c == '(' || c == ')' || c == ',')
			{
				tokens.add(new Token(c == '(' ? _LPAREN : (c == ')' ? _RPAREN : _COMMA), String.valueOf(c), start));
				i++;
			}
			else if (c == '"')
			{
				// i ends one past the closing quote; the token text is the inner part unescaped,
				// so the input "a\"b" yields a"b.
				i = _skipQuoted(text, i) + 1;
				tokens.add(new Token(_STRING, _unquote(text.substring(start + 1, i - 1)), start));
			}
			else if (c == '$' && i + 1 < text.length() && text.charAt(i + 1) == '{')
			{
				// Spaces around the name are trimmed, so "${ SYSTEM Time }" gives "SYSTEM Time".
				i = _skipField(text, i) + 1;
				tokens.add(new Token(_FIELD, text.substring(start + 2, i - 1).trim(), start));
			}
			else if (c == '=' || c == '!' || c == '<' || c == '>')
			{
				i++;
				// One character plus an optional "=", so "<>" becomes two tokens while "==" or a
				// lone "!" fails at once.
				if (i < text.length() && text.charAt(i) == '=')
					i++;
				String symbol = text.substring(start, i);
				if (SupportedTypesAndOperators.getOperator(symbol) == null)
					throw new ParseException("Unknown operator " + symbol + " at " + start);
				tokens.add(new Token(_OPERATOR, symbol, start));
			}
			else if (Character.isDigit(c) || (c == '-' && i + 1 < text.length() && Character.isDigit(text.charAt(i + 1))))
			{
				// A minus starts a number only before a digit, as in -5.
				i++;
				while (i < text.length() && Character.isDigit(text.charAt(i)))
					i++;
				tokens.add(new Token(_NUMBER, text.substring(start, i), start));
			}
			else if (Character.isLetter(c))
			{
				// Words are letters only; an underscore or any other unlisted character fails
				// below.
				while (i < text.length() && Character.isLetter(text.charAt(i)))
					i++;
				tokens.add(new Token(_WORD, text.substring(start, i), start));
			}
			else
			{
				throw new ParseException("Unexpected " + c + " at " + start);
			}
		}
		tokens.add(new Token(_END, "end of text", text.length()));
		return tokens;
	}

	/**
	 * @return the index of the closing quote of the text quoted at start.
	 */
	private static int _skipQuoted(String text, int start) throws ParseException
	{
		for (int i = start + 1; i < text.length(); i++)
		{
			char c = text.charAt(i);
			// A backslash makes the next character literal, so an escaped quote does not close the
			// text.
			if (c == '\\')
				i++;
			else if (c == '"')
				return i;
		}
		throw new ParseException("Quote at " + start + " is not closed");
	}

	/**
	 * @return the index of the } closing the ${ at start.
	 */
	private static int _skipField(String text, int start) throws ParseException
	{
		// No nesting: the first } after the ${ closes it, so a field name cannot contain one.
		int end = text.indexOf('}', start + 2);
		if (end < 0)
			throw new ParseException("${ at " + start + " is not closed");
		return end;
	}

	private static String _unquote(String quoted)
	{
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < quoted.length(); i++)
		{
			char c = quoted.charAt(i);
			// Drops each backslash and keeps the character after it, undoing
			// RelationalOperatorNode.quote; a final lone backslash is kept.
			if (c == '\\' && i + 1 < quoted.length())
				c = quoted.charAt(++i);
			sb.append(c);
		}
		return sb.toString();
	}

	private static class Token
	{
		final int type;
		/**
		 * For strings the unescaped content, for fields the name without ${ and }.
		 */
		final String text;
		/**
		 * Index in the input where the token starts, used in error messages.
		 */
		final int offset;

		Token(int type, String text, int offset)
		{
			this.type = type;
			this.text = text;
			this.offset = offset;
		}
	}
}
