/*
 * Catches any Exception raised by a controller method. It logs the exception with its stack trace
 * through SLF4J and to standard error, then redirects the browser to a static error page.
 */
package com.zendarel.exception;

import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.bind.annotation.ControllerAdvice;
import org.springframework.web.bind.annotation.ExceptionHandler;

@ControllerAdvice
public class GlobalException{
    private static Logger  logger=LoggerFactory.getLogger(GlobalException.class);
    //返回错误页面
    @ExceptionHandler(value = Exception.class)
    public String defaultErrorHandler(HttpServletRequest req, Exception e) {
        //记录页面错误
        logger.error(e.getMessage(),e);
        e.printStackTrace(); 
        return "redirect:/error/error.html";
    }

}
