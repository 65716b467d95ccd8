package com.altevio.di.artifacts.schema;

import com.altevio.di.artifacts.shared.ErrorLevel;
import com.altevio.di.artifacts.shared.Script;

import javax.xml.bind.annotation.XmlElement;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Object model for the &lt;validation_rule&gt; element. 
 */
@JsonIgnoreProperties(value={"snipType", "errorLevel", "targetPath"})
@JsonInclude(JsonInclude.Include.NON_NULL)
public class ValidationRule {
    
    // The defaults mean a new rule is enabled and reports at ERROR level until a setter says
    // otherwise. Null fields are left out of JSON output.
    private String name=null;
    private String description=null;
    // The JSON key is "snip" and not "snipType"; the class-level ignore list drops the bean-named
    // key so only the annotated key is read and written.
    private Integer snipType=null;
    private boolean enabled=true;
    // Mapped under "error_level" through the annotated accessors. The plain "errorLevel" key is
    // ignored on input.
    private ErrorLevel errorLevel=ErrorLevel.ERROR;
    // Mapped under "trg_path", the same key DataLink uses for its target path.
    private String targetPath=null;
    private Script expression=null;

    /**
     * Get the rule name
     * 
     * @return the rule name
     */
    public String getName() {
        return name;
    }
    
    /**
     * Set the rule name
     * 
     * @param name the rule name
     */
    public void setName(String name) {
        this.name = name;
    }
    
    /**
     * Get the rule description
     * 
     * @return the rule description
     */
    public String getDescription() {
        return description;
    }
    
    /**
     * Set the rule description
     * 
     * @param description the rule description
     */
    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Get the SNIP type
     * 
     * @return the SNIP type
     */
    @JsonProperty(value="snip")
    @XmlElement(name="snip")
    public Integer getSnipType() {
        return snipType;
    }
    
    /**
     * Set the SNIP type
     * 
     * @param snipType the SNIP type
     */
    @JsonProperty(value="snip")
    public void setSnipType(Integer snipType) {
        this.snipType = snipType;
    }

    /**
     * Check whether this rule is enabled
     * 
     * @return is this rule enabled?
     */
    public boolean isEnabled() {
        return enabled;
    }
    
    /**
     * Set rule enabled/disabled
     * 
     * @param enabled setting for the rule
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Get the rule error level
     * 
     * @return the rule error level
     */
    @JsonProperty(value="error_level")
    @XmlElement(name="error_level")
    public ErrorLevel getErrorLevel() {
        return errorLevel;
    }
    
    /**
     * Set the rule error level
     * 
     * @param errorLevel the rule error level
     */
    @JsonProperty(value="error_level")
    public void setErrorLevel(ErrorLevel errorLevel) {
        this.errorLevel = errorLevel;
    }

    /**
     * Get the target path
     * 
     * @return the rule target path
     */
    @JsonProperty(value="trg_path")
    @XmlElement(name="trg_path")
    public String getTargetPath() {
        return targetPath;
    }
    
    /**
     * Set the rule target path
     * 
     * @param targetPath the rule target path
     */
    @JsonProperty(value="trg_path")
    public void setTargetPath(String targetPath) {
        this.targetPath = targetPath;
    }

    /**
     * Get the rule script expression
     * 
     * @return the rule script expression
     */
    public Script getExpression() {
        return expression;
    }
    
    /**
     * Set the rule script expression
     * 
     * @param expression the rule script expression
     */
    public void setExpression(Script expression) {
        this.expression = expression;
    }
}
