package com.milavo.compat.commands.client;

import static com.milavo.compat.jobs.client.Screens.fresh;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.milavo.compat.TestHost;
import com.milavo.compat.jobs.client.Screens;

import org.junit.jupiter.api.Test;

/**
 * The Home Stone: using it opens the home name screen; its buttons (and Enter) send the name and the
 * action, then close. (The server turns them into /home and /sethome, commands of another mod.)
 */
class HomeNameScreenTest {

    @Test
    void homeStoneOpensTheNameScreenAndMarkSendsTheAction() {
        String out = fresh("place 5 70 -40 mmon-compat:home_stone", "use block 5 70 -40", "screen");
        assertTrue(out.contains("[payload S2C] mmon:open_home_name") && out.contains("(HomeNameScreen)") && out.contains("Nome da casa"), out);
        out = TestHost.say("click Marcar lar aqui", "break 5 70 -40");
        assertTrue(out.contains("[payload C2S] mmon:home_action"), out);
        assertNull(Screens.open());
    }

    @Test
    void aTypedNameReplacesTheDefaultAndEnterSendsIt() {
        String out = fresh("place 5 70 -42 mmon-compat:home_stone", "use block 5 70 -42", "type casadocampo", "screen", "key enter",
                "break 5 70 -42");
        assertTrue(out.contains("[screen]   casadocampo  @"), out);
        // The name's length byte and 11 characters, then the flag.
        assertTrue(out.contains("[payload C2S] mmon:home_action (13 bytes)"), out);
        assertNull(Screens.open());
    }
}
