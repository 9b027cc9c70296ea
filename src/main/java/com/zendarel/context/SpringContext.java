/*
 * Gives static access to the Spring application context, the servlet context and the
 * licence.properties values, which are loaded once when the class is first used. A listener stores
 * both contexts at start-up through the singleton; getService then picks a bean whose name ends
 * with the configured dbType.
 */
package com.zendarel.context;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import javax.servlet.ServletContext;

import org.apache.log4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.ApplicationContext;
import org.springframework.context.i18n.LocaleContextHolder;
import org.springframework.core.io.ClassPathResource;
import org.springframework.core.io.Resource;
import org.springframework.core.io.support.PathMatchingResourcePatternResolver;

public class SpringContext<T> {
	
	private static final org.slf4j.Logger LOG = LoggerFactory.getLogger(SpringContext.class);
	
	/**
	 * Static although set through instance setters, so every instance shares one context; it stays
	 * null until setApplicationContext runs.
	 */
	private static ApplicationContext applicationContext;
	private static SpringContext springContext;

	private static ServletContext servletContext;
	
	static Properties props = new Properties();
	 static Logger log = Logger.getLogger(SpringContext.class);
	
	static {
		loadProps();
	}

	private SpringContext() {
	}
   /**
    * Loads classpath licence.properties into the shared props; a later call overwrites matching
    * keys and keeps the others, and a read failure leaves props as it was.
    */
   public static void loadProps(){
        String currentPath = System.getProperty("user.dir");
        String configPath = "/licence.properties";
        PathMatchingResourcePatternResolver resourcePatternResolver=new PathMatchingResourcePatternResolver();
        try {
        	Resource resource = new ClassPathResource("licence.properties");
            LOG.info("File  Resource   Path "+resource);
           
            InputStream   inputStream = resource.getInputStream();
           
            props.load(inputStream);
            inputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        
    }

	public static SpringContext getInstance() {
		if (springContext==null) {
			springContext= new SpringContext();
		}
		return springContext;
	}

	public ApplicationContext getApplicationContext() {
		return applicationContext;
	}

	public void setApplicationContext(ApplicationContext applicationContext) {
		this.applicationContext = applicationContext;
	}
	
	public static Object getBean(String beanName) {
		return getInstance().getApplicationContext().getBean(beanName);
	}
	
	public static String getMessage(String key)
  {
    // Uses the static context directly with the locale bound to the current thread, so
    // setApplicationContext must have run first.
    return applicationContext.getMessage(key, null, LocaleContextHolder.getLocale());
  }
	
	
	/**
	 * The bean name is serviceName followed by the dbType property, e.g. userService and Oracle
	 * give userServiceOracle; if no such bean exists the error is logged at debug level and null
	 * is returned.
	 */
	public static <T> T getService(String serviceName) {
		
		String dbType = getProperty("dbType");
		T object = null;
		try {
			log.debug(serviceName+ dbType);
			 object = (T) getBean(serviceName+dbType);
			
		}   catch (Exception e) {
			log.debug(e.getMessage());
			
		}
		log.debug(object);
		return object;

	}
	public static String getProperty(String key) {
		String result =  props.getProperty(key);
		log.debug(result);
		return result;
	}

	public static ServletContext getServletContext() {
		return servletContext;
	}

	public void setServletContext(ServletContext servletContext) {
		this.servletContext = servletContext;
	}
}
