package com.altevio.di.artifacts.map;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlElement;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * 	ControlLink matching the following XML Schema type
 * <pre>
 * 		{@code
 *      <xs:complexType name="ControlLink">
 *             <xs:sequence>
 *                 <xs:element name="src_path" type="xs:string"/>
 *                 <xs:element minOccurs="0" name="trg_paths" type="tns:RuleList"/>
 *             </xs:sequence>
 *         </xs:complexType>
 *      }
 * </pre>
 *
 */
public class ControlLink {

	private String sourcePath;
	/**
	 * This stays null until a list is set or a rule is added, so getTargetRules may return null.
	 */
	private List<RuleList> targetRules;

	public ControlLink()	{
		super();
	}

	public ControlLink(String sourcePath)	{
		super();
		this.sourcePath = sourcePath;
	}

	/**
	 * Gets the value of the sourcePath property.
	 * @return
	 *     possible object is
	 *     {@link String }
	 */
	@JsonProperty("src_path")
	@XmlElement(name="src_path")
	public String getSourcePath() {
		return sourcePath;
	}

	/**
	 * Sets the value of the sourcePath property.
	 * @param sourcePath
	 *     allowed object is
	 *     {@link String }
	 */
	@JsonProperty("src_path")
	public void setSourcePath(String sourcePath) {
		this.sourcePath = sourcePath;
	}

	/**
	 * Gets the rules under the targetRules property
	 * @return
	 *     possible object is
	 *     {@link RuleList }
	 */
	@JsonProperty("trg_paths")
	@XmlElement(name="trg_paths")
	public List<RuleList> getTargetRules() {
		return targetRules;
	}

	/**
	 * Sets the value of the targetRules property
	 * @param targetRules the targetRules to set
	 */
	@JsonProperty("trg_paths")
	public void setTargetRules(List<RuleList> targetRules) {
		this.targetRules = targetRules;
	}

	/**
	 * Adds a rule to the target rules list.
	 * @param r rule to add.
	 */
	public void addTargetRules(RuleList r)
	{
		// A null rule is skipped, and the list is only created when there is something to add.
		if (r != null) {
			if (targetRules == null)
			{
				targetRules = new ArrayList<>();
			}
			targetRules.add(r);
		}
	}

}
