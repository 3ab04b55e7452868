UPDATE Artists SET subtitle = 'Sludge fra Island', description = 'Riffs så langsomme som lava og dobbelt så varme.' WHERE _id = 7;
