// Stand-in for Minecraft's RecipeManager (class_1863): only what this mod calls, and the recipes read from the data packs.
package net.minecraft;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class class_1863 {
    /** The recipes by id (the server reads them from the data on the class path; the client gets the server's). */
    private final java.util.Map<class_2960, class_8786<?>> recipes = new java.util.LinkedHashMap<>();


    public java.util.Collection<class_8786<?>> method_8126() { return java.util.Collections.unmodifiableCollection(recipes.values()); }
    public java.util.Optional<class_8786<?>> method_8130(class_2960 id) { return java.util.Optional.ofNullable(recipes.get(id)); }
    /** Adds (or replaces) recipes, as Minecraft's reload does. */
    public void method_20702(java.lang.Iterable<class_8786<?>> entries) {
        for (class_8786<?> e : entries) recipes.put(e.comp_1932(), e);
    }

    /**
     * Reads every data/&lt;namespace&gt;/recipe/&lt;path&gt;.json on the class path, as the server's data pack
     * load does; a recipe that does not parse (an unknown type or item) is left out with a message.
     */
    public void load() {
        java.util.List<class_8786<?>> entries = new java.util.ArrayList<>();
        java.util.regex.Pattern recipe = java.util.regex.Pattern.compile("data/([^/]+)/recipe/(.+)\\.json");
        for (java.lang.String name : class_6862.dataFiles()) {
            java.util.regex.Matcher m = recipe.matcher(name);
            if (!m.matches()) continue;
            class_2960 id = class_2960.method_60655(m.group(1), m.group(2));
            try (java.io.Reader in = new java.io.InputStreamReader(class_1863.class.getClassLoader().getResourceAsStream(name), java.nio.charset.StandardCharsets.UTF_8)) {
                entries.add(new class_8786<>(id, parse(com.google.gson.JsonParser.parseReader(in).getAsJsonObject())));
            } catch (java.lang.RuntimeException e) {
                System.out.println("[recipes] parsing error loading recipe " + id + ": " + e.getMessage());
            } catch (java.io.IOException e) {
                throw new java.io.UncheckedIOException("reading the recipe " + name, e);
            }
        }
        method_20702(entries);
        System.out.println("[recipes] loaded " + entries.size() + " recipes");
    }

    /** A recipe of the plain types, read as their serializers read them. */
    private static class_1860<?> parse(JsonObject json) {
        class_1799 result = new class_1799(item(json.getAsJsonObject("result").get("id")),
                json.getAsJsonObject("result").has("count") ? json.getAsJsonObject("result").get("count").getAsInt() : 1);
        java.lang.String type = json.get("type").getAsString();
        switch (type) {
            case "minecraft:crafting_shaped": {
                java.util.List<java.lang.String> pattern = new java.util.ArrayList<>();
                for (JsonElement row : json.getAsJsonArray("pattern")) pattern.add(row.getAsString());
                class_2371<class_1856> ingredients = class_2371.method_10211();
                for (java.lang.String row : pattern) {
                    for (char c : row.toCharArray()) {
                        ingredients.add(c == ' ' ? class_1856.method_8091() : ingredient(json.getAsJsonObject("key").get(java.lang.String.valueOf(c))));
                    }
                }
                return new class_1869(pattern.get(0).length(), pattern.size(), ingredients, result);
            }
            case "minecraft:crafting_shapeless": {
                class_2371<class_1856> ingredients = class_2371.method_10211();
                for (JsonElement e : json.getAsJsonArray("ingredients")) ingredients.add(ingredient(e));
                return new class_1867(ingredients, result);
            }
            case "minecraft:smelting":
                return new class_3861(ingredient(json.get("ingredient")), result);
            default:
                throw new java.lang.IllegalArgumentException("unknown recipe type " + type);
        }
    }

    /** {"item": id}, {"tag": item tag id}, or a list of items. */
    private static class_1856 ingredient(JsonElement json) {
        if (json.isJsonObject() && json.getAsJsonObject().has("tag")) {
            return class_1856.method_8106(class_6862.method_40092(class_7924.field_41197,
                    class_2960.method_60654(json.getAsJsonObject().get("tag").getAsString())));
        }
        java.util.List<class_1935> items = new java.util.ArrayList<>();
        for (JsonElement e : json.isJsonArray() ? json.getAsJsonArray() : java.util.List.of(json)) items.add(item(e.getAsJsonObject().get("item")));
        return class_1856.method_8091(items.toArray(new class_1935[0]));
    }

    private static class_1792 item(JsonElement id) {
        class_2960 key = class_2960.method_60654(id.getAsString());
        if (!class_7923.field_41178.method_10250(key)) throw new java.lang.IllegalArgumentException("unknown item " + key);
        return class_7923.field_41178.method_10223(key);
    }
}
