package valvivo.engine.configuration.model;

/**
 * A parameter file: its name, the parameter class and that parameter written as a JSON string.
 */
public class JsonParameter {
    private String name;
    private String classname;
    /**
     * Stored as a string inside the file's JSON, so its format depends on the class named in
     * classname.
     */
    private String data;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getClassname() {
        return classname;
    }

    public void setClassname(String classname) {
        this.classname = classname;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
