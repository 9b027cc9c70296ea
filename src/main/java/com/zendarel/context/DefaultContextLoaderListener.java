/*
 * On web application start-up, publishes shared values into the servlet context: a visit counter
 * starting at 0, the licence check outcome, and the licence server host and port from
 * licence.properties. It also hands the Spring and servlet contexts to the SpringContext singleton
 * so that static lookups work afterwards.
 */
package com.zendarel.context;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import javax.servlet.ServletContext;
import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;
import javax.servlet.annotation.WebListener;

import org.springframework.context.ApplicationContext;
import org.springframework.core.io.ClassPathResource;
import org.springframework.core.io.Resource;
import org.springframework.stereotype.Component;
import org.springframework.web.context.support.WebApplicationContextUtils;

@WebListener
@Component
public class DefaultContextLoaderListener implements ServletContextListener {


    public void contextInitialized(ServletContextEvent servletContextEvent) {
        ServletContext _context = servletContextEvent.getServletContext();
        _context.setAttribute("visitNumber", 0);
        // Throws if no root Spring web context is registered, which aborts the rest of this
        // method.
        ApplicationContext ctx = WebApplicationContextUtils.getRequiredWebApplicationContext(_context);
        SpringContext.getInstance().setApplicationContext(ctx);
        SpringContext.getInstance().setServletContext(_context);
        // Runs the check on this thread, not a new one, so allowVisitNumber and lisenceWrong are
        // set before start-up continues.
        new LicenceStartChecker(_context).run();
        Properties props = new Properties();
        try {
        	Resource resource = new ClassPathResource("licence.properties");
            InputStream inputStream = resource.getInputStream();
            props.load(inputStream);
            inputStream.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // If the file could not be read, props is empty and both attributes are set to null, which
        // the Servlet API treats as removing them.
        String licenceHost = props.getProperty("licence.server");
        String licencePort = props.getProperty("licence.port");
        _context.setAttribute("licencePort", licencePort);
        _context.setAttribute("licenceHost", licenceHost);
    }

    public void contextDestroyed(ServletContextEvent servletContextEvent) {

    }

}
