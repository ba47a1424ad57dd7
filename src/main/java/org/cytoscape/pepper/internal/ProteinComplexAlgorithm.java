package org.cytoscape.pepper.internal;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Random;

import org.cytoscape.model.CyEdge;
import org.cytoscape.model.CyNetwork;
import org.cytoscape.model.CyNode;
import org.cytoscape.work.TaskMonitor;

/**
 * A genetic algorithm that searches the network for node sets (putative protein complexes) around
 * the targets. An individual is a set of network nodes, held as bits over the network node list.
 * Its fitness is the target coverage times the set's modularity, or its density when
 * CyActivator.modularity is false. The search runs in the constructor.
 */
public class ProteinComplexAlgorithm {
	protected ArrayList<HashSet<CyNode>> algorithmSolutions = new ArrayList<HashSet<CyNode>>();

	private final HashSet<CyNode> targetSet;
	private final CyNode bait;
	private final CyNetwork network;
	private final Random random = new Random();
	private int[][] neighbours; // distinct neighbours of each node, by index in networkNodes
	private double[] values; // the value of each target, 0 for the other nodes
	private double totalValue = 0;
	private double edgeCount = 0;

	/**
	 * Runs the search and keeps the solSize best distinct sets, each extended by its
	 * SubNetworkExpansion.
	 * @param crossover probability that a child is a uniform crossover of two parents
	 * @param mutation probability that a child gains or loses each network node
	 * @param iterations number of generations
	 * @param popSize number of individuals in a generation
	 * @param solSize number of solutions kept
	 * @param task stops the search when its isCancelled is set
	 * @param monitor shows the progress
	 */
	public ProteinComplexAlgorithm(CyNetwork network, CyNode bait, HashSet<CyNode> targetSet,
			HashMap<CyNode, Double> targetValues, ArrayList<CyNode> networkNodes, double crossover, double mutation,
			int iterations, int popSize, int solSize, PepperTask task, TaskMonitor monitor) {
		this.network = network;
		this.bait = bait;
		this.targetSet = targetSet;
		int n = networkNodes.size();
		HashMap<CyNode, Integer> index = new HashMap<CyNode, Integer>();
		for (int i = 0; i < n; i++)
			index.put(networkNodes.get(i), i);
		ArrayList<HashSet<Integer>> adjacency = new ArrayList<HashSet<Integer>>();
		for (int i = 0; i < n; i++)
			adjacency.add(new HashSet<Integer>());
		for (CyEdge e : network.getEdgeList()) {
			int s = index.get(e.getSource()), t = index.get(e.getTarget());
			if (s != t) {
				adjacency.get(s).add(t);
				adjacency.get(t).add(s);
			}
		}
		neighbours = new int[n][];
		values = new double[n];
		for (int i = 0; i < n; i++) {
			neighbours[i] = new int[adjacency.get(i).size()];
			int k = 0;
			for (int j : adjacency.get(i))
				neighbours[i][k++] = j;
			edgeCount += neighbours[i].length / 2.0;
		}
		for (CyNode t : targetSet) {
			values[index.get(t)] = targetValues.get(t);
			totalValue += targetValues.get(t);
		}

		// first population: the targets, each with a random share of their neighbours
		BitSet[] population = new BitSet[popSize];
		for (int p = 0; p < popSize; p++) {
			BitSet set = new BitSet(n);
			double share = random.nextDouble();
			for (CyNode t : targetSet) {
				set.set(index.get(t));
				for (int j : neighbours[index.get(t)])
					if (random.nextDouble() < share)
						set.set(j);
			}
			population[p] = set;
		}
		double[] fitness = evaluate(population);
		HashMap<BitSet, Double> best = new HashMap<BitSet, Double>();
		keepBest(best, population, fitness, solSize);

		for (int g = 0; g < iterations && !task.isCancelled; g++) {
			BitSet[] next = new BitSet[popSize];
			// the best individual always survives
			int elite = 0;
			for (int p = 1; p < popSize; p++)
				if (fitness[p] > fitness[elite])
					elite = p;
			next[0] = population[elite];
			for (int p = 1; p < popSize; p++) {
				BitSet child = (BitSet) population[tournament(fitness)].clone();
				if (random.nextDouble() < crossover) {
					// uniform crossover: each node where the parents differ comes from either one
					BitSet differ = (BitSet) population[tournament(fitness)].clone();
					differ.xor(child);
					for (int i = differ.nextSetBit(0); i >= 0; i = differ.nextSetBit(i + 1))
						if (random.nextBoolean())
							child.flip(i);
				}
				for (int i = 0; i < n; i++)
					if (random.nextDouble() < mutation)
						child.flip(i);
				next[p] = child;
			}
			population = next;
			fitness = evaluate(population);
			keepBest(best, population, fitness, solSize);
			monitor.setProgress((g + 1) / (double) iterations);
		}
		if (task.isCancelled)
			return;

		ArrayList<BitSet> kept = new ArrayList<BitSet>(best.keySet());
		kept.sort(byFitness(best));
		for (BitSet set : kept) {
			HashSet<CyNode> solution = new HashSet<CyNode>();
			for (int i = set.nextSetBit(0); i >= 0; i = set.nextSetBit(i + 1))
				solution.add(networkNodes.get(i));
			solution.addAll(new SubNetworkExpansion(network, solution).getExpansionSet());
			algorithmSolutions.add(solution);
		}
	}

	/**
	 * Fitness of each individual: coverage (the values of the targets it holds over the sum of all
	 * target values) times its modularity (internal edges / m - (sum of degrees / 2m)^2) or, when
	 * CyActivator.modularity is false, its density (internal edges / (k(k-1)/2)).
	 */
	private double[] evaluate(BitSet[] population) {
		double[] fitness = new double[population.length];
		for (int p = 0; p < population.length; p++) {
			BitSet set = population[p];
			double covered = 0, degrees = 0, internal = 0;
			for (int i = set.nextSetBit(0); i >= 0; i = set.nextSetBit(i + 1)) {
				covered += values[i];
				degrees += neighbours[i].length;
				for (int j : neighbours[i])
					if (set.get(j))
						internal += 0.5;
			}
			int k = set.cardinality();
			double quality;
			if (CyActivator.modularity)
				quality = internal / edgeCount - Math.pow(degrees / (2 * edgeCount), 2);
			else
				quality = k < 2 ? 0 : internal / (k * (k - 1) / 2.0);
			fitness[p] = covered / totalValue * quality;
		}
		return fitness;
	}

	/** The fitter of two random individuals. */
	private int tournament(double[] fitness) {
		int a = random.nextInt(fitness.length), b = random.nextInt(fitness.length);
		return fitness[a] >= fitness[b] ? a : b;
	}

	/** Adds the non-empty individuals to the record and keeps only its solSize best. */
	private void keepBest(HashMap<BitSet, Double> best, BitSet[] population, double[] fitness, int solSize) {
		for (int p = 0; p < population.length; p++)
			if (!population[p].isEmpty())
				best.put(population[p], fitness[p]);
		if (best.size() > solSize) {
			ArrayList<BitSet> sets = new ArrayList<BitSet>(best.keySet());
			sets.sort(byFitness(best));
			for (BitSet set : sets.subList(solSize, sets.size()))
				best.remove(set);
		}
	}

	/** Orders sets by their recorded fitness, the fittest first. */
	private Comparator<BitSet> byFitness(final HashMap<BitSet, Double> best) {
		return new Comparator<BitSet>() {
			public int compare(BitSet a, BitSet b) {
				return Double.compare(best.get(b), best.get(a));
			}
		};
	}

	/**
	 * @return the nodes found in at least half of the sets
	 */
	protected HashSet<CyNode> mergingAlgorithm(ArrayList<HashSet<CyNode>> sets) {
		HashMap<CyNode, Integer> counts = new HashMap<CyNode, Integer>();
		for (HashSet<CyNode> set : sets)
			for (CyNode n : set)
				counts.put(n, counts.containsKey(n) ? counts.get(n) + 1 : 1);
		HashSet<CyNode> merged = new HashSet<CyNode>();
		for (CyNode n : counts.keySet())
			if (2 * counts.get(n) >= sets.size())
				merged.add(n);
		return merged;
	}

	/**
	 * @return the nodes of all the solutions
	 */
	protected HashSet<CyNode> getUnionSet() {
		HashSet<CyNode> union = new HashSet<CyNode>();
		for (HashSet<CyNode> set : algorithmSolutions)
			union.addAll(set);
		return union;
	}

	/**
	 * @return node -> name for the nodes of the set that are neither targets nor the bait
	 */
	protected HashMap<CyNode, String> getExpansionNames(HashSet<CyNode> set) {
		HashMap<CyNode, String> names = new HashMap<CyNode, String>();
		for (CyNode n : set)
			if (!targetSet.contains(n) && n != bait)
				names.put(n, network.getRow(n).get("name", String.class));
		return names;
	}
}
