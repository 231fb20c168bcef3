// Stand-in for Jade's ITooltip: keeps the lines the providers add, so they can be read back.
package snownee.jade.api;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.class_2561;

public interface ITooltip {
    void add(class_2561 line);

    /** The lines added so far, in order. */
    List<class_2561> getLines();

    /** An empty tooltip that keeps its lines in a list. */
    static ITooltip create() {
        List<class_2561> lines = new ArrayList<>();
        return new ITooltip() {
            @Override
            public void add(class_2561 line) {
                lines.add(line);
            }

            @Override
            public List<class_2561> getLines() {
                return Collections.unmodifiableList(lines);
            }
        };
    }
}
