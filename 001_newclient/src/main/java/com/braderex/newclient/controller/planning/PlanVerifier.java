/*
 * Builds one report for a plan model by giving the model's node collection to each enabled rule,
 * in array order, and gathering their messages into a single list.
 */
package com.braderex.newclient.controller.planning;

import com.braderex.common.planning.IPlanModel;
import com.braderex.common.planning.IPlanVerifierRule;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PlanVerifier {

    public PlanVerifier () {}


    /**
    * Runs each enabled IPlanVerifierRule on the plan model and
    * returns the list of non-null messages the rules report.
    */
    public static List getPlanReport(IPlanVerifierRule[] rules,
                                     IPlanModel model)
    {
        ArrayList resultList = new ArrayList();
        Map actions = new HashMap();

        // A null model or a null rules array gives an empty list, not an exception.
        if (model != null && rules != null) {
            Collection allNodes = model.getNodes();

            for (int i = 0; i < rules.length; i++) {
                if (rules[i].isEnabled()) {
                    // Every rule is passed the same node collection, which is fetched once above.
                    String[] messages = rules[i].verify(allNodes);                
                    // A null array adds nothing; otherwise messages keep rule order, then array
                    // order within each rule.
                    if (messages != null) {
                        for (int m = 0; m < messages.length; m++) {
                            if (messages[m] != null)
                                resultList.add(messages[m]);
                        }
                    }
                }
            }
        } 

        return resultList;
    }

}
