/*
 * Starts the Spring Boot application: it scans components under the com packages, registers
 * servlet-annotated components and turns on scheduled tasks, then main passes its arguments to
 * SpringApplication.run.
 */
package com.zendarel;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.boot.web.servlet.ServletComponentScan;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.scheduling.annotation.EnableScheduling;

/**
 * 启动类
 */
@SpringBootApplication
@ComponentScan("com.*")
@ServletComponentScan
@EnableScheduling
public class ZendaRelApplication {

    public static void main(String[] args) {
        SpringApplication.run(ZendaRelApplication.class, args);
    }

}
