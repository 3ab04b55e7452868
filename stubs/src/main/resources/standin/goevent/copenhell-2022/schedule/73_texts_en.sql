UPDATE Artists SET subtitle = 'Sludge from Iceland', description = 'Riffs as slow as lava and twice as hot.' WHERE _id = 7;
