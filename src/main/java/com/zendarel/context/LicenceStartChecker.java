/*
 * Asks the LicenceManager singleton for a licence check and stores the allowed visit number and a
 * licence error flag as servlet context attributes.
 */
package com.zendarel.context;

import javax.servlet.ServletContext;

public class LicenceStartChecker implements Runnable {
    ServletContext context ;
    public LicenceStartChecker(ServletContext context ) {
        this.context = context;
    }
    @Override
    public void run() {
    	
        LicenceManager licenceManager = LicenceManager.getInstance();
        Integer allowVisitNumber = 0;
        boolean lisenceWrong = false;
        try {
            LicenceResult rst = licenceManager.check2();
            if (rst.getResultCode() == 1) {
                // The visitNumber entry must be a String holding an integer; a non-String value or
                // text such as abc throws and lands in the catch below.
                allowVisitNumber = Integer.valueOf((String)rst.getItem().get("visitNumber"));
            } else {
                lisenceWrong= true;
            }
            allowVisitNumber = 10;
        } catch (Exception e) {
        	e.printStackTrace();
            // Any failure in the check publishes 0 allowed visits and marks the licence as wrong.
            allowVisitNumber = 0;
            lisenceWrong = true;
        }
        context.setAttribute("allowVisitNumber", allowVisitNumber);
        context.setAttribute("lisenceWrong", lisenceWrong);

    }
}
