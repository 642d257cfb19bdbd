package com.braderex.newclient.view.policyengine;

import com.braderex.common.BradeRexCommonConstants;
import com.braderex.common.datatype.DataType;
import com.braderex.common.debug.Debug;
import com.braderex.common.debug.DebugTag;
import com.braderex.common.event.EventType;
import com.braderex.common.event.FieldDefinition;
import com.braderex.common.exception.IllegalParameterException;
import com.braderex.common.exception.ParseException;
import com.braderex.common.macroengine.IContext;
import com.braderex.common.policyengine.ExpressionBasedTriggerInfo;
import com.braderex.common.policyengine.ITriggerDetails;
import com.braderex.common.policyengine.TriggerLogicalOperator;
import com.braderex.common.policyengine.TriggerPhrase;
import com.braderex.common.policyengine.TriggerType;
import com.braderex.common.treenodes.AndNode;
import com.braderex.common.treenodes.DoubleDateNode;
import com.braderex.common.treenodes.LogicalExpressionNode;
import com.braderex.common.treenodes.LogicalOperator;
import com.braderex.common.treenodes.LogicalParenthesisNode;
import com.braderex.common.treenodes.NotNode;
import com.braderex.common.treenodes.OrNode;
import com.braderex.common.treenodes.SupportedTypesAndOperators;
import com.braderex.common.treenodes.TrueNode;
import com.braderex.common.treenodes.treeparser.TreeParser;
import com.braderex.common.util.AbstractEnumeration;
import com.braderex.common.util.CollectionsUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * TriggerUtil defines a utility class for dealing with objects in this package.
 */
public class TriggerUtil {
    private final static DebugTag _TAG = BradeRexCommonConstants.POLICY_TAG;
    
    // Do not allow this class to be instantiated
    private TriggerUtil() {
    }
    
    /** 
     * _NodeStack is used to manage the parser stack. 
     */
    private static class _NodeStack {
        /**
         * Holds parsed nodes and proxies alike, with the top of the stack at the end of the list.
         */
        private List _nodeStack;
        
        _NodeStack( ) {
            _nodeStack = new ArrayList();
        }
        
        /**
         * Push a new node onto the stack.
         * @param node
         */
        void push(LogicalExpressionNode node) {
            Debug.sanavAssert( node != null, "Passes a null LogicalExpressionNode to parser" );
            Debug.sanavAssert( node instanceof LogicalExpressionNode, 
                "Passes a node of type " +
                node.getClass().getName()  +
                " when parser demands a LogicalExpressionNode" );
            _nodeStack.add( node );
            Debug.println( Debug.TEMPORARY, _TAG, "push - \n" + toString() );
        }
        
        /**
         * Pop a node of the stack
         */
        LogicalExpressionNode pop() {
            // An empty stack gives null instead of an exception; the parser checks for null after
            // each pop.
            if( _nodeStack.size() <= 0 ) {
                Debug.println(Debug.TEMPORARY, _TAG, "pop - returning: null - stack was empty\n" + toString());
                return null;
            }
            LogicalExpressionNode node = (LogicalExpressionNode) _nodeStack.get( _nodeStack.size() - 1 );            
            _nodeStack.remove( _nodeStack.size() - 1 );
            Debug.println(Debug.TEMPORARY, _TAG, "pop - returning: " + node + '\n' + toString());
            return node;
        }
        
        /**
         * Examine the node at the top of the stack.
         */
        LogicalExpressionNode peek() {
            // The log line runs before the emptiness check, so it prints "null" for an empty
            // stack.
            Debug.println(Debug.TEMPORARY, _TAG, 
                                          "peek - returning: " + 
                                          (_nodeStack.size() == 0 ? "null" : _nodeStack.get( _nodeStack.size() - 1 )) );
            if( _nodeStack.size() <= 0 ) {
                return null;
            }
            return (LogicalExpressionNode) _nodeStack.get( _nodeStack.size() - 1 );            
        }
        
        /**
         * @return how much is on the stack
         */
        int size() {
            return _nodeStack.size();
        }
          
        public String toString() {
            StringBuffer sb = new StringBuffer("-------Parser stack------------\n");
            int count = 0;
            for( Iterator iter = _nodeStack.iterator(); iter.hasNext(); ) {
                sb.append( count++ ).append("  ");
                sb.append( iter.next().toString() );
                // Proxy strings already end in a newline, so another one is added only when
                // missing.
                if( sb.charAt( sb.length() - 1 ) != '\n' ) {
                    sb.append( '\n' );
                }
            }
            
            sb.append("\n------------------------------------\n");
            return sb.toString();
        }
    }
    
    /** 
     * _TreeNodeProxy is a place holder in the stack while it is parsing.
     */
    private abstract static class _TreeNodeProxy extends LogicalExpressionNode {
        /**
         * Given the current expression, get a new expression that incorporates this one
         * @param lenode
         * @return new logic tree
         */
        abstract LogicalExpressionNode getLogicalExpressionNode(LogicalExpressionNode lenode);
        
        /**
         * @see java.lang.Object#toString()
         */
        public String toString() {
            return this.getClass().getName();
        }
        
        /**
         * @see com.braderex.common.treenodes.LogicalExpressionNode#toString(int)
         */
        public String toString(int level) {
            return toString(); 
        }
        
        /**
         * @see com.braderex.common.treenodes.LogicalExpressionNode#toRuleString()
         */
        public String toRuleString() {
            return toString(); 
        }
        
        /**
         * Proxies are not copied; the proxy itself is returned.
         */
        public Object clone() {
            // Cloning returns the same instance, so a copy shares the pending operator and left
            // node.
            return this; 
        }
        
        /**
         * @see com.braderex.common.treenodes.LogicalExpressionNode#getValue(IContext)
         */
        public boolean getValue(IContext context) {
            // A proxy evaluates to false.
            return false; 
        }
    }
    
    /** 
     * _ParenNodeProxy is a place holder in the stack 
     */
    private static class _ParenNodeProxy extends _TreeNodeProxy {
        
        private _ParenNodeProxy() {
        }
        
        LogicalExpressionNode getLogicalExpressionNode(LogicalExpressionNode lenode) {
            return new LogicalParenthesisNode(lenode);
        }
        
        /**
         * @see java.lang.Object#toString()
         */
        public String toString() {
            return "_ParenNodeProxy\n";
        }
    }
    
    /** 
     * _RelationalOperatorNodeProxy is a place holder in the stack.  It is
     * more than just a placeholder, it is a pending operation.
     */
    private static class _RelationalOperatorNodeProxy extends _TreeNodeProxy {
        // The pending logical operator, e.g. "field == some value AND"
        // has _logicalOperator = "AND"
        private LogicalOperator _logicalOperator = null;
        
        // The left hand node that already exists
        private LogicalExpressionNode _logicalExpressionNode = null;
        
        // Is this pending operation a NOT
        private boolean _not = false;
        
        /**
         * Create a proxy to represent the attached values
         * @param logicalOperator
         * @param lenode
         * @param not is this operation a NOT
         */
        _RelationalOperatorNodeProxy(LogicalOperator logicalOperator, 
                                     LogicalExpressionNode lenode, boolean not) {
            _logicalOperator = logicalOperator;
            _logicalExpressionNode = lenode;
            _not = not;
        }
        
        LogicalExpressionNode getLogicalExpressionNode(LogicalExpressionNode rhsLenode) {
            LogicalExpressionNode lenode = null;
            // Only AND and OR are handled; the NOT flag negates just the right side, so AND_NOT
            // builds AND(lhs, NOT(rhs)).
            if( _logicalOperator == LogicalOperator.AND ) {
                if( _not ) {
                    // The right hand node is wrapped in a NOT
                    /* 
                     * /-- AND
                     * /   /-- lhsNode
                     * \--- NOT -- rhsNode
                     */                    
                    NotNode rhsNode = new NotNode( rhsLenode ); 
                    lenode = new AndNode( _logicalExpressionNode, rhsNode );
                }
                else {
                    // A simple AND node works                    
                    /* 
                     * /-- AND
                     *     /   /-- lhsNode
                     * \--- rhsNode
                     */                    
                    lenode = new AndNode( _logicalExpressionNode, rhsLenode );
                }                
            } else if( _logicalOperator == LogicalOperator.OR ) {
                if( _not ) {
                    // The right hand node is wrapped in a NOT
                    /* 
                     * /-- OR
                     * /   /-- lhsNode
                     * \--- NOT -- rhsNode
                     */                    
                    NotNode rhsNode = new NotNode( rhsLenode ); 
                    lenode = new OrNode( _logicalExpressionNode, rhsNode );
                } 
                else {
                    // A simple OR node works                    
                    /* 
                     * /-- OR
                     * /   /-- lhsNode
                     * \--- rhsNode
                     */                    
                    lenode = new OrNode( _logicalExpressionNode, rhsLenode );
                }                
            }
            else {
                // lenode stays null when the operator is neither AND nor OR.
                Debug.sanavAssert( false, "Trigger parser does not support logical operator: " + _logicalOperator );
            }
            return lenode;           
        }
        
        /**
         * @see java.lang.Object#toString()
         */
        public String toString() {
            StringBuffer sb = new StringBuffer( "_RelationalOperatorNodeProxy " );
            // Expects a non-null operator and left node, which the parser guarantees before
            // building a proxy.
            sb.append( _logicalOperator.toString() );
            sb.append( " pending " ).append( _logicalExpressionNode.toString() );
            if( _not ) {
                sb.append( " has a NOT" );
            }
            sb.append('\n');
            return sb.toString();
        }
    }
    
        
    /**
     * Convert the specified TriggerTableInfo into an ExpressionBasedTriggerInfo.
     * 
     * @param triggerTableInfo
     * @param eventType
     * 
     * @throws IllegalArgumentException if TriggerTableInfo is badly formatted
     * @throws ParseException if the parentheses don't match or there is some other parsing problem
     * 
     * @return new ExpressionBasedTriggerInfo that has been built
     */
    public static final ExpressionBasedTriggerInfo getExpressionTriggerInfo(TriggerTableInfo triggerTableInfo, EventType eventType) throws IllegalParameterException, ParseException {
        // Null input is rejected with IllegalArgumentException rather than ParseException, so
        // callers that catch only ParseException still see this failure.
        if( triggerTableInfo == null ) {
            throw new IllegalArgumentException( "TriggerTableInfo was null" );
        }        
        // Only PROPERTY and EVENT triggers are accepted; every other TriggerType is rejected
        // before any copying or parsing.
        if( triggerTableInfo.getType() != TriggerType.PROPERTY &&
            triggerTableInfo.getType() != TriggerType.EVENT ) {
            throw new IllegalArgumentException( "Trigger type " + 
                                              triggerTableInfo.getType() + 
                                              " is not supported by this method" );            
        }
        
        // Parsing modifies the trigger phrases (parenthesis counts), so work on a copy
        // and leave the caller's list untouched.
        try {
           triggerTableInfo = (TriggerTableInfo) triggerTableInfo.clone();
        }
        catch( Exception ex ) {
            throw new IllegalArgumentException( "TriggerTableInfo contained some crazy thing" + 
                                                    triggerTableInfo.getType() + 
                                                    " is not supported by this method" );            
            
        }
      
        // As an added check just in case parentheses really were not properly matched somewhere...
        if( !checkParenthesis( triggerTableInfo ) ) {
            throw new ParseException( "Parentheses do not match" );
        }
        
        _NodeStack stack = new _NodeStack();
        int triggerRow = 0;
        for( Iterator iter = triggerTableInfo.getTriggerPhraseList().iterator(); iter.hasNext(); ) {
            TriggerPhrase tp = (TriggerPhrase) iter.next();
            // Row numbers start at 1 and appear only in log and error messages.
            triggerRow++;
            // A null operator is treated the same as NO_OP, and only row 1 may have one; that row
            // adds no operator proxy, and its node becomes the left side for row 2.
            if( tp.getTriggerLogicalOperator() == null ||
                tp.getTriggerLogicalOperator() == TriggerLogicalOperator.NO_OP ) {
                    Debug.println( Debug.INFORMATIONAL, _TAG, "Parsing row " + 
                                                            triggerRow + 
                                                            " logical operator " + 
                                                            tp.getTriggerLogicalOperator() );
                // Only the first row may be without a logical operator
                if( triggerRow > 1 ) {
                    throw new IllegalArgumentException( 
                       "All trigger rows except the first must have a logical operator, failed on row " +
                       triggerRow );
                }
                // else it is the first row, continue on
            } else {
                 // First decide what kind of logical operator we are handling, AND or OR and if it is
                 // a NOT (AND_NOT, OR_NOT)
                LogicalExpressionNode lhsNode = stack.pop();
                LogicalOperator op = null;
                boolean not = false;
                if( tp.getTriggerLogicalOperator() == TriggerLogicalOperator.OR ) {
                    op = LogicalOperator.OR;
                }
                else if( tp.getTriggerLogicalOperator() == TriggerLogicalOperator.AND ) {
                    op = LogicalOperator.AND;
                }
                else if( tp.getTriggerLogicalOperator() == TriggerLogicalOperator.OR_NOT ) {
                    not = true;
                    op = LogicalOperator.OR;
                } 
                else if( tp.getTriggerLogicalOperator() == TriggerLogicalOperator.AND_NOT ) {
                    not = true;
                    op = LogicalOperator.AND;
                }
                else {
                   // Don't know what kind of operator we are handling
                   throw new IllegalArgumentException( "TriggerLogicalOperator " +
                                                           tp.getTriggerLogicalOperator() + 
                                                           " not supported, failed on row " +
                                                            triggerRow );
                }
                 
                // A logical operator needs a left hand expression already on the stack
                if( lhsNode == null ) {
                    // _assert always throws, so a proxy is never built with a null left side.
                    _assert( "Must be a node here in the stack before a logical operator, found null",
                             stack, triggerRow, triggerTableInfo );
                }
                 
                // The proxy stands on the stack until the right-hand node of this row, or a
                // finished parenthesis group, arrives to complete it.
                _TreeNodeProxy p = new _RelationalOperatorNodeProxy( op, lhsNode, not );
                Debug.println( Debug.INFORMATIONAL, _TAG, "Parsing row " +
                                                           triggerRow +
                                                           " logical operator " + 
                                                           op + 
                                                           " building proxy " + 
                                                           p );
                stack.push( p );
            }
            
            // Open parens are pushed after this row's operator proxy, so for rows "a<2", "AND
            // (b<2", "OR c<2)" the stack holds [AND a, paren, b] and the paren stops b from
            // folding into AND a before the close.
            while( tp.getOpenParenthCount() >  0 ) {
                Debug.println( Debug.INFORMATIONAL, _TAG, "Parsing row " +
                                                           triggerRow +
                                                           " pushing open paren" ); 
                
                stack.push( new _ParenNodeProxy() );
                // Counts are decremented on the copied phrases, so the caller's phrases keep their
                // counts.
                tp.setOpenParenthCount( tp.getOpenParenthCount() - 1 ); // Note one parenthesis handled
            }
            
            FieldDefinition fd = tp.getFieldDefinition();
            if( fd == null ) {
                // _assert always throws, so fd is non-null past this check.
                _assert( "Must have non-null FieldDefinition", stack, triggerRow, triggerTableInfo );
            }
            LogicalExpressionNode thisnode = null;
            LogicalExpressionNode lenode = null;
            Object value = null;
            // A DOUBLEDATENODE value is already a tree node and is used as is; every other type is
            // built from the phrase operator, field name, context type, data type and value.
            if( fd.getDataType() == DataType.DOUBLEDATENODE ) {
                value = (DoubleDateNode) fd.getValue();
            }
            else {
                value = 
                    (Object) SupportedTypesAndOperators.getRelationalOperatorNode( 
                                                            tp.getOperator(), 
                                                            fd.getName(), 
                                                            tp.getContextType(), 
                                                            fd.getDataType(), 
                                                            fd.getValue() );				
            }
            Debug.println( Debug.INFORMATIONAL, _TAG, "Parsing row " +
                                                           triggerRow +
                                                           " relational node " + 
                                                           value );
            
            // Fold every pending operator proxy on top of the stack into the new node, from the
            // top down, stopping at a paren proxy, a plain node or an empty stack. AND and OR get
            // no precedence and group left to right, so rows "a", "OR b", "AND c" build AND(OR(a,
            // b), c).
            boolean reduced = true;
            int reduceCount = 0;
            while( reduced ) {
               // Go thru potential loop to reduce single boolean nodes into reduced expressions
               lenode = stack.peek();
               if( lenode == null ||
                   !(lenode instanceof _RelationalOperatorNodeProxy) ) {
                   reduced = false;
                   if( reduceCount > 0 ) {
                        Debug.println( Debug.INFORMATIONAL, _TAG, "Parsing row " +
                                                           triggerRow +
                                                           " done reducing " + 
                                                           reduceCount + 
                                                           " reductions " ); 
                        // At this point we can't reduce any more single boolean expresions 
                        // and it is time to add it to the stack for processing on the right side 
                        // of the thing.
                   }
                   else {
                       Debug.println( Debug.INFORMATIONAL, _TAG, "Parsing row " +
                                                           triggerRow +
                                                           " no reductions " ); 
                       
                   }
                   // The fully reduced node is pushed so the next row's operator can pop it as its
                   // left side.
                   stack.push( (LogicalExpressionNode) value );
               }
               else {
                   // We can take this expression and use it to attempt a reduction                      
                   lenode = stack.pop(); // Get it from the stack
                   LogicalExpressionNode l = ((_RelationalOperatorNodeProxy)lenode).getLogicalExpressionNode( (LogicalExpressionNode) value );
                   Debug.println( Debug.INFORMATIONAL, _TAG, "Parsing row " +
                                                               triggerRow +
                                                               " reducing " + 
                                                               lenode + 
                                                               " with " + 
                                                               value + 
                                                               " producing " + 
                                                               l ); 
                   
                   // Note in lexical scoping this is the right hand side node
                   value = l;
                   reduceCount++;
               }
            }
            
             /**
              * Handle any closing parentheses that we may have pending.  Many close pending parens
              * are ok.
              */ 
             int parenCount = 0;
             lenode = null;
             // Each close paren pops the finished inner expression and the paren proxy under it.
             // In the three-row example, OR(b, c) is popped, wrapped in a parenthesis node, then
             // folded with AND a into AND(a, (b OR c)).
             while( tp.getCloseParenthCount() > 0 ) {
                 parenCount++;
                 Debug.println( Debug.INFORMATIONAL, _TAG, "Parsing row " +
                                                           triggerRow +
                                                           " closeParen #" + 
                                                           parenCount );
                     
                // We got a close parenthesis, this means we got the complete expression between the parentheses,
                // go back into the stack, find the open parenthesis,
                // and change it into a parenthesis node representing the whole expression.
                lenode = stack.pop();
                if( lenode == null ) {
                    _assert( "At this point in parsing, the stack should not have had a null", stack, triggerRow, triggerTableInfo );
                }
                
                // The top of the stack should now be a place holder for open paren 
                LogicalExpressionNode lenode2 = stack.pop();
                if( !(lenode2 instanceof _ParenNodeProxy ) ){
                    _assert( "Was closing parens and encountered a node that was not _ParenNodeProxy: " +
                       lenode2.getClass().getName(), stack, triggerRow, triggerTableInfo );
                }

                _ParenNodeProxy proxy = (_ParenNodeProxy) lenode2;

                // Get the complete parenthesized expression
                thisnode = proxy.getLogicalExpressionNode( lenode ); 
                Debug.println( Debug.INFORMATIONAL, _TAG, "Parsing row " +
                                                               triggerRow +
                                                               " reduced paren expression to " + 
                                                               lenode ); 
                    
                // At this point we can still continue to get a reduction because if we have something like
                // "(a<2) and b<2" then we have a _RelationalOperatorNodeProxy with a pending AND on the stack.
                reduced = true;
                reduceCount = 0;
                while( reduced ) {
                   // Go thru potential loop to reduce single boolean nodes into reduced expressions
                   lenode = stack.peek();
                   if( lenode == null ||
                       !(lenode instanceof _RelationalOperatorNodeProxy) ) {
                       reduced = false;
                       if( reduceCount > 0 ) {
                            Debug.println( Debug.INFORMATIONAL, _TAG, "Parsing row " +
                                                               triggerRow +
                                                               " done reducing " + 
                                                               reduceCount + 
                                                               " reductions " ); 
                            // At this point we can't reduce any more single boolean expresions 
                            // and it is time to add it to the stack for processing on the right side 
                            // of the thing.
                       }
                       else {
                           Debug.println( Debug.INFORMATIONAL, _TAG, "Parsing row " +
                                                               triggerRow +
                                                               " no reductions " ); 
                           
                       }
                       stack.push( thisnode );
                   }
                   else {
                       // We can take this expression and use it to attempt a reduction                      
                       lenode = stack.pop(); // Get it from the stack
                       LogicalExpressionNode l = ((_RelationalOperatorNodeProxy)lenode).getLogicalExpressionNode( thisnode );
                       Debug.println( Debug.INFORMATIONAL, _TAG, "Parsing row " +
                                                                   triggerRow +
                                                                   " reducing " + 
                                                                   lenode + 
                                                                   " with " + 
                                                                   thisnode + 
                                                                   " producing " + 
                                                                   l ); 
                       
                       // Note in lexical scoping this is the right hand side node
                       thisnode = l;
                       reduceCount++;
                   }
                }
                // One close parenthesis handled
                tp.setCloseParenthCount( tp.getCloseParenthCount() - 1 );
             }
        }//for trigger row
 
        LogicalExpressionNode root = null; 
        // A table with no rows yields a TrueNode root instead of popping an empty stack.
        if( triggerTableInfo.getTriggerPhraseList().size() != 0 ) {
            // The top of the stack contains the last expression
            LogicalExpressionNode lenode = stack.pop();
            // Anything left below the top must be a pending operator proxy, applied innermost
            // first. A paren proxy or plain node here means the rows did not reduce and is
            // reported as a ParseException.
            while( stack.size() > 0 ){
                // All that is left below it must be pending operations, apply them in turn
                LogicalExpressionNode len = stack.pop();
                if( !(len instanceof _RelationalOperatorNodeProxy) ) {
                    throw new ParseException( "Got to the end of parsing and there should only be " +
                    "_RelationalOperatorNodeProxy objects left in stack, found a " + 
                    len.getClass().getName() );
                }
                _RelationalOperatorNodeProxy rop = (_RelationalOperatorNodeProxy) len;
                lenode = rop.getLogicalExpressionNode( lenode );
            }
            root = lenode;
        } else {
            // No rows, so the trigger always matches
            root = new TrueNode();
        }
        // An empty stack at the end is reported through _assert, which always throws.
        if( root == null ) {
            _assert( "Found an empty stack at end of parsing", stack, triggerRow, triggerTableInfo );
        }
        Debug.println( Debug.TEMPORARY, _TAG, "Root of expression: \n" + root.toString(0) );
        // eventType must be an AbstractEnumeration; any other type fails the cast with
        // ClassCastException, and null fails on getCode.
        return new ExpressionBasedTriggerInfo( root, 
                                               ((AbstractEnumeration) eventType).getCode() );
    }
    
    private static void _assert( 
            String failureMessage, 
            _NodeStack stack, 
            int triggerRow,
            TriggerTableInfo triggerTableInfo ) throws IllegalArgumentException {
        // Always throws, so callers can treat the line after a call as unreachable. The message
        // carries the row, the row count and a dump of the parser stack.
        throw new IllegalArgumentException( "Failed while parsing policy - " +
                                            failureMessage + 
                                            " trigger row " + 
                                            triggerRow + 
                                            " of " + 
                                            triggerTableInfo.getTriggerPhraseList().size() +
                                            '\n' +
                                            stack.toString()  );
                                            
    }
    
    /**
     * Check that the parentheses of the trigger phrases match.
     * 
     * @param triggerTableInfo
     * 
     * @return true if parentheses match in the construction of this trigger definition.
     */
    public static final boolean checkParenthesis( TriggerTableInfo triggerTableInfo ) {
        // Parentheses are checked on the concatenated text of all phrases, not on the per-phrase
        // counts the parser uses.
        StringBuffer sb = new StringBuffer();
        for( Iterator iter = triggerTableInfo.getTriggerPhraseList().iterator();
             iter.hasNext(); ) {
             TriggerPhrase p = (TriggerPhrase) iter.next();
             sb.append( p.toString() );
        }
         Debug.println( Debug.TEMPORARY, _TAG, "TriggerTableInfo as String: " + sb.toString() );
         // Don't bother checking if there never were any parens
         if( sb.toString().indexOf( '(' ) < 0 &&
             sb.toString().indexOf( ')' ) < 0 ) {
             return true;
         }
         boolean b = false;
         try {
             // Any exception from the parser counts as a mismatch and gives false.
             b = TreeParser.checkParenthesis( sb.toString() );
         } 
         catch( Exception ex ) {
             // Any parse failure means the parentheses don't match
             return false;
         }
         return b;
    }
    
    /**
     * Runs the parser on the fake trigger phrases.
     */
    public static void main( String[] args ) {
        // Debug output is configured from the named ini file before parsing, so the TEMPORARY log
        // lines can show the stack.
        Debug.quickStart( "client_debug.ini" );
        TriggerType tt = TriggerType.EVENT;
        String subType = "SNMP";
        List triggerPhraseList = CollectionsUtil.arrayToList( getFakeTriggerPhrases() );
        
        TriggerTableInfo info = new TriggerTableInfo( tt, subType, triggerPhraseList );
        try {
           ITriggerDetails td = getExpressionTriggerInfo( info, EventType.SNMP_TRAP );
           Debug.println( Debug.TEMPORARY, _TAG, "TriggerDetails: " + td.toString() );
        }
        catch( Exception ex ) {
            Debug.printStackTrace( Debug.CRITICAL, _TAG, "Failed to parse TriggerTableInfo " +
                "to create ExpressionBasedTriggerInfo", ex );
        }
    }
    
    /**
     * FOR TESTING ONLY
     * Return an array of faked trigger phrases for testing
     * @return
     */
    public static TriggerPhrase[] getFakeTriggerPhrases() {
        FieldDefinition fieldDefinition = null;
        TriggerType triggerType = TriggerType.EVENT;
        String subCategory = "SNMP";
        
        TriggerPhrase triggerPhrase = null;
        List triggerPhraseList = new ArrayList();
        
        TriggerPhrase[] triggerPhraseArray = new TriggerPhrase[triggerPhraseList.size()];
        int i = 0;
        for( Iterator iter = triggerPhraseList.iterator(); iter.hasNext(); ) {
            triggerPhraseArray[i++] = (TriggerPhrase) iter.next();
        }
        
        return triggerPhraseArray;
    }
}
