/* Stand-in for the stream server API: a node applying the model of a model builder
 * (file kind "apply"; property build_node names the builder's id). */
package com.spss.clementine.component.node;

import com.spss.clementine.component.Node;
import com.spss.psapi.transform.ModelApplier;

import java.util.List;

public class ApplyModelNode extends Node implements ModelApplier {
	public ApplyModelNode() {
		super("apply");
	}

	/** The model builder this node's model comes from (empty when there is none). */
	public List<Node> getBuildNodeToReplace() {
		Node builder = builder();
		return builder == null ? List.of() : List.of(builder);
	}
}
