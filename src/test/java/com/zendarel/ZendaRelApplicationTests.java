/*
 * Checks that the application starts and that /info answers with the base URL of the request.
 */
package com.zendarel;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;

import org.junit.jupiter.api.Test;

class ZendaRelApplicationTests extends JobTest {

	@Test
	void startsAndAnswersBaseUrl() throws Exception {
		mockMvc.perform(get("/info")).andExpect(content().string("http://localhost/"));
	}
}
