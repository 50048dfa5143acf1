/*
 * Starts the Spring Boot application with auto-configuration and component scanning, and turns on
 * scheduling so that @Scheduled methods run.
 */
package cn.gallatec.ott;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.scheduling.annotation.EnableScheduling;

@SpringBootApplication
@EnableScheduling
public class OttApplication {

    public static void main(String[] args) {
        SpringApplication.run(OttApplication.class, args);
    }
}
